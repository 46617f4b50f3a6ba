// Stand-in for the SingSound speech-scoring SDK com.constraint.LanguageSource (not on Maven Central; e_2 in the first commit): the
// language of the offline scoring resources, and the folder they unzip to.
package com.constraint;

public enum LanguageSource {
    SOURCE_EN("en");

    private final String folder;

    LanguageSource(String folder) {
        this.folder = folder;
    }

    public String getFolder() {
        return folder;
    }
}
