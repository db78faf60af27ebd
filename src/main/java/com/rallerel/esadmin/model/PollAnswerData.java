/*
 * Holds one poll option with its text, id, vote count, the list of votes cast for it, and checked
 * and vote markers.
 */
package com.rallerel.esadmin.model;

import java.util.ArrayList;

public class PollAnswerData {
    /**
     * The count is a string, independent of the size of votelist; nothing here keeps the two
     * equal.
     */
    private String count;
    private String id;
    private String pollOption;
    /**
     * The getter returns the stored list reference, so edits through it change this object.
     */
    private ArrayList<vote_get_set> votelist;
    private String isChecked;
    private String vote;

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPollOption() {
        return pollOption;
    }

    public void setPollOption(String pollOption) {
        this.pollOption = pollOption;
    }

    public ArrayList<vote_get_set> getVotelist() {
        return votelist;
    }

    public void setVotelist(ArrayList<vote_get_set> votelist) {
        this.votelist = votelist;
    }

    public void setIsChecked(String isChecked) {
        this.isChecked = isChecked;
    }

    public void setVote(String vote) {
        this.vote = vote;
    }
}
