// Stand-in for the Kiip SDK's Poptart (me.kiip.sdk.Poptart), the reward the service hands out.
// The Kiip stand-in never wins one.
package me.kiip.sdk;

public class Poptart {
}
