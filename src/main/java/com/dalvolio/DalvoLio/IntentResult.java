/*
 * Carries one scan's outcome in two public final fields that the constructor sets once and nothing
 * changes afterwards.
 */
package com.dalvolio.DalvoLio;

/** A scan's result: the code read and the name of its format; both null when nothing was read. */
public class IntentResult {
	public final String contents;
	public final String formatName;

	public IntentResult(String contents, String formatName) {
		this.contents = contents;
		this.formatName = formatName;
	}
}
