/*
 * Common base for image and question-bank exercise items, letting mixed lists sort by index, be
 * told apart by tag, and share answer and understand-status access.
 */
package com.syvatro.live.domain.exercise.liveroom;

import android.os.Parcelable;

public abstract class IndexInterface implements Parcelable, Comparable<IndexInterface> {

    abstract public int tag();

    abstract int getIndex();

    abstract public String[] getDoMyAnwer();

    abstract public boolean isUnderstand();

    abstract public void setUnderstandStatus(boolean status);
}
