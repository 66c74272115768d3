package com.calmevel.android.project.tupdate.model;

/**
 * Turns the text of the version file into an Update; null when it holds no version.
 */
public interface UpdateParser {
    Update parse(String httpResponse);
}
