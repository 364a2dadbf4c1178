package com.garvevel.yomolight.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the user's feedback: total is the number of entries over all pages.
 */
public class FeedbackInfo {

    private int total;
    private List<RowsBean> rows;

    public int getTotal() {
        return total;
    }

    public List<RowsBean> getRows() {
        if (rows == null) {
            rows = new ArrayList<>();
        }
        return rows;
    }

    /**
     * One feedback entry. reply is HTML; solve is 0 (not answered yet), 1 (solved) or 2 (not
     * solved).
     */
    public static class RowsBean {
        private String id;
        private String createTimeStr;
        private String replyTimeStr;
        private int questionType;
        private String reply;
        private int solve;

        public String getId() {
            return id;
        }

        public String getCreateTimeStr() {
            return createTimeStr;
        }

        public String getReplyTimeStr() {
            return replyTimeStr;
        }

        public int getQuestionType() {
            return questionType;
        }

        public String getReply() {
            return reply;
        }

        public int getSolve() {
            return solve;
        }

        public void setSolve(int solve) {
            this.solve = solve;
        }
    }
}
