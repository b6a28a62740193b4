package com.welratec.myoutfitdesigner.bean;

/**
 * A Facebook user other than the signed-in one; nothing is read from it yet.
 */
public class MODFacebookUser {
}
