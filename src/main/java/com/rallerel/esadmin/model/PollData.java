/*
 * Holds one poll entry or vote as plain text and Boolean fields with get/set pairs and no other
 * logic. The fields have package access, so code outside com.rallerel.esadmin.model goes through
 * the accessors. There is no constructor, so every field is null until it is set.
 */
package com.rallerel.esadmin.model;

public class PollData
{
    /**
     * Ids such as poll_id, OptionId and id are Strings, and the dates are unparsed Strings, so
     * comparing or ordering them is left to callers.
     */
    String  applicable,subject,createDate,createBy,endDate,poll_id,OptionId,PollVote,to,voteUserName,fromName,id;
    /**
     * These are boxed Booleans that stay null until set; testing a getter's result directly in an
     * if unboxes it and throws NullPointerException when it is null.
     */
    Boolean in_out,check_vote,download;

    public Boolean getDownload() {
        return download;
    }

    public void setDownload(Boolean download) {
        this.download = download;
    }

    public Boolean getCheck_vote() {
        return check_vote;
    }

    public void setCheck_vote(Boolean check_vote) {
        this.check_vote = check_vote;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getVoteUserName() {
        return voteUserName;
    }

    public void setVoteUserName(String voteUserName) {
        this.voteUserName = voteUserName;
    }

    public String getFromName() {
        return fromName;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    public Boolean getIn_out() {
        return in_out;
    }

    public void setIn_out(Boolean in_out) {
        this.in_out = in_out;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getApplicable() {
        return applicable;
    }

    public void setApplicable(String applicable) {
        this.applicable = applicable;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getCreateBy() {
        return createBy;
    }

    public void setCreateBy(String createBy) {
        this.createBy = createBy;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getPoll_id() {
        return poll_id;
    }

    public void setPoll_id(String poll_id) {
        this.poll_id = poll_id;
    }

    public String getOptionId() {
        return OptionId;
    }

    /**
     * The parameter is lower case and the field is capitalised, so the plain assignment reaches
     * the field without this.
     */
    public void setOptionId(String optionId) {
        OptionId = optionId;
    }

    public String getPollVote() {
        return PollVote;
    }

    public void setPollVote(String pollVote) {
        PollVote = pollVote;
    }
}
