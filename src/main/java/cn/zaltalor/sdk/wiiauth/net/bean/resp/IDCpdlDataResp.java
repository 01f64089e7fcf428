/*
 * Holds the reply to the information query: an API version plus one IdCopyInfoEntity whose ctid
 * fields carry the returned record. Accessors only store and return values, so when idCopyInfo is
 * missing getIdCopyInfo returns null and callers must check it first.
 */
package cn.zaltalor.sdk.wiiauth.net.bean.resp;

/**
 * @description: 信息查询
 **/
public class IDCpdlDataResp extends BaseResp {

    private String apiVersion;
    private IdCopyInfoEntity idCopyInfo;

    public String getApiVersion() {
        return apiVersion;
    }

    public void setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
    }

    public IdCopyInfoEntity getIdCopyInfo() {
        return idCopyInfo;
    }

    public void setIdCopyInfo(IdCopyInfoEntity idCopyInfo) {
        this.idCopyInfo = idCopyInfo;
    }

    public static class IdCopyInfoEntity {

        /**
         * The two int fields start at 0, so a missing ctidStatus or result cannot be told apart
         * from a real zero. The three strings stay null when absent.
         */
        private int ctidStatus;
        private int result;
        private String ctidIndex;
        private String ctidInfo;
        private String ctidName;

        public String getCtidIndex() {
            return ctidIndex;
        }

        public void setCtidIndex(String ctidIndex) {
            this.ctidIndex = ctidIndex;
        }

        public String getCtidInfo() {
            return ctidInfo;
        }

        public void setCtidInfo(String ctidInfo) {
            this.ctidInfo = ctidInfo;
        }

        public String getCtidName() {
            return ctidName;
        }

        public void setCtidName(String ctidName) {
            this.ctidName = ctidName;
        }

        public int getCtidStatus() {
            return ctidStatus;
        }

        public void setCtidStatus(int ctidStatus) {
            this.ctidStatus = ctidStatus;
        }

        public int getResult() {
            return result;
        }

        public void setResult(int result) {
            this.result = result;
        }
    }
}
