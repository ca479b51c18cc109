package com.welmelor.matchpairs.Online;

import java.util.ArrayList;

/**
 * Holds a list of messages, with separators.
 */
public final class ChatHistory {
	
	/** List of messages. */
	public ArrayList<OnlineGameSettings> messages;
	
	/**
	 * Constructor.
	 */
	public ChatHistory() {
		// The list starts empty and is never null.
		messages = new ArrayList<OnlineGameSettings>();
	}
	
	/**
	 * Removes the last separator in the list.
	 */
	public final void removeTrailingSeparator() {
		// An empty list has nothing to remove.
		if (messages.size() <= 0) 
			return;
		// Entries with enabled set mark separators; only one of those at the end is removed.
		OnlineGameSettings p = messages.get(messages.size() - 1);
		if (p.enabled) 
			messages.remove(messages.size() - 1);
	}
	
	/**
	 * Adds a separator at the end of the list.
	 */
	public final void addSeparator() {
		// A separator is added to an empty list or after a message, never right after another
		// separator, so separators never repeat.
		boolean add = messages.size() == 0;
		if (!add && !messages.get(messages.size() - 1).enabled) 
			add = true;
		if (!add) 
			return;
		
		// A separator is an entry with empty text and enabled set to true.
		OnlineGameSettings p = new OnlineGameSettings("");
		p.enabled = true;
		messages.add(p);
	}
}
