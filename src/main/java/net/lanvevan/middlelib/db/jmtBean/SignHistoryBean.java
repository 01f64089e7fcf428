/*
 * Holds the sign-in records of one yearMonth, with lastSignTime, a continuousSign count, isolation
 * start and end values and the list of SignRecord entries. A second list of lists is not taken by
 * the constructor and is filled only through its setter. SignRecord has getters but no setters, so
 * its fields get values only through direct field writes. It splits signTime into date parts using
 * the default time zone and orders records by calendar day only.
 */
package net.lanvevan.middlelib.db.jmtBean;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SignHistoryBean {

    private Long id;
    private String userId;
    private String yearMonth;
    private String lastSignTime;
    private Integer continuousSign;
    /**
     * isolationStartDate and isolationEndDate are boxed Longs, unlike the string lastSignTime, and
     * are null until set.
     */
    private Long isolationStartDate;
    private Long isolationEndDate;
    private List<SignRecord> signRecord;
    /** signRecord grouped by day, filled by the presenter; not stored. */
    private List<List<SignRecord>> signRecordTrans;

    public SignHistoryBean() {
    }

    public SignHistoryBean(Long id, String userId, String yearMonth, String lastSignTime, Integer continuousSign, Long isolationStartDate, Long isolationEndDate, List<SignRecord> signRecord) {
        this.id = id;
        this.userId = userId;
        this.yearMonth = yearMonth;
        this.lastSignTime = lastSignTime;
        this.continuousSign = continuousSign;
        this.isolationStartDate = isolationStartDate;
        this.isolationEndDate = isolationEndDate;
        this.signRecord = signRecord;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getYearMonth() {
        return yearMonth;
    }

    public void setYearMonth(String yearMonth) {
        this.yearMonth = yearMonth;
    }

    public String getLastSignTime() {
        return lastSignTime;
    }

    public void setLastSignTime(String lastSignTime) {
        this.lastSignTime = lastSignTime;
    }

    public Integer getContinuousSign() {
        return continuousSign;
    }

    public void setContinuousSign(Integer continuousSign) {
        this.continuousSign = continuousSign;
    }

    public Long getIsolationStartDate() {
        return isolationStartDate;
    }

    public void setIsolationStartDate(Long isolationStartDate) {
        this.isolationStartDate = isolationStartDate;
    }

    public Long getIsolationEndDate() {
        return isolationEndDate;
    }

    public void setIsolationEndDate(Long isolationEndDate) {
        this.isolationEndDate = isolationEndDate;
    }

    public List<SignRecord> getSignRecord() {
        return signRecord;
    }

    public void setSignRecord(List<SignRecord> signRecord) {
        this.signRecord = signRecord;
    }

    public List<List<SignRecord>> getSignRecordTrans() {
        return signRecordTrans;
    }

    public void setSignRecordTrans(List<List<SignRecord>> signRecordTrans) {
        this.signRecordTrans = signRecordTrans;
    }

    /** One sign-in; records of the same day compare as equal. */
    public static class SignRecord implements Serializable, Comparable<SignRecord> {
        /**
         * getYMDHMS passes signTime to new Date(long), which treats it as milliseconds since the
         * epoch; if signTime is null, unboxing it there throws NullPointerException.
         */
        private Long signTime;
        /**
         * type is a primitive int, so a record where it was never set reads 0 rather than null.
         */
        private int type;
        private String addr;
        private String des;
        private String personalImage;
        private String photoImage;
        private String latitude;
        private String longitude;

        /** signTime as {year, month, day, hour, minute, second}. */
        public String[] getYMDHMS() {
            // The formatter uses the default time zone, so the same signTime can fall on different
            // days on devices in different zones. Every pattern field is numeric, so splitting on
            // "-" yields six parts, indices 0 to 5.
            return new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault()).format(new Date(signTime)).split("-");
        }

        @Override
        public int compareTo(SignRecord other) {
            String[] mine = getYMDHMS();
            String[] theirs = other.getYMDHMS();
            // Joins year, month and day into an eight-character yyyyMMdd string; the fixed,
            // zero-padded widths make text order match date order. The time of day is dropped, so
            // records at 08:00 and 21:00 on the same day compare as 0, and a record from the
            // previous day compares as negative.
            return (mine[0] + mine[1] + mine[2]).compareTo(theirs[0] + theirs[1] + theirs[2]);
        }

        public Long getSignTime() {
            return signTime;
        }

        public int getType() {
            return type;
        }

        public String getAddr() {
            return addr;
        }

        public String getDes() {
            return des;
        }

        public String getPersonalImage() {
            return personalImage;
        }

        public String getPhotoImage() {
            return photoImage;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }
    }
}
