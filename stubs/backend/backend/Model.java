// Stand-in for the app's server: the records it keeps in memory.
package backend;

import com.google.gson.JsonArray;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * In-memory records of the backend stand-in.
 */
final class Model {

	private Model() {
	}

	static class User {
		String id, email, password, source, fbId, firstName, lastName, gender, locale, link;
		String token, deviceId, pushId, lastLogin;
		// null means the default image for the gender
		String profileImage, coverImage;
		int sendNotifications = 1, sendEmails = 1;
		// notices up to this sequence number were counted as seen (resetnotificationcount)
		int seenNotice;
		final Set<String> blocked = new HashSet<String>();

		String name() {
			return ((firstName == null ? "" : firstName) + " " + (lastName == null ? "" : lastName)).trim();
		}
	}

	static class Outfit {
		String id, userId, name, image, wardrobeId, publishedAt, updatedAt, totalPrice;
		boolean published, archived;
		// publish order, for newest-first lists
		int publishSeq;
		int impressions;
		JsonArray products = new JsonArray();
		final List<Integer> tags = new ArrayList<Integer>();
		final Set<String> wows = new LinkedHashSet<String>();
		final List<Comment> comments = new ArrayList<Comment>();
	}

	static class Comment {
		String id, userId, text, createdAt;
		final Set<String> reports = new HashSet<String>();
	}

	static class Message {
		String id, from, to, text, createdAt;
		boolean read;
	}

	static class Notice {
		int seq;
		String id, owner, actor, actionId, outfitId, message, createdAt;
		boolean read;
	}

	static class Wardrobe {
		String id, userId, name;
	}

	static class Tag {
		int id;
		String label;
	}
}
