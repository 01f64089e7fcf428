/*
 * Body of a pass-through message as parsed from JSON: a type code, an invoke type, a brief text
 * and three typed content lists, each with its own nested item class. Nothing here checks that the
 * list matching type is present, so callers reading a list must handle null. Gson builds these
 * objects for LinkMessageBean and matches JSON keys to field names, so renaming a field such as
 * action_type or from_name breaks parsing.
 */
package net.lanvevan.middlelib.db.message;

import java.util.List;

/**
 * Body of a pass-through message. type says which contents list is filled:
 * 0 text (contents4Type0), 2 format (contents4Type2), 5 rich text (contents4Type5).
 */
public class TransmissionContent {

    /**
     * Boxed, so an absent type key leaves null instead of 0; auto-unboxing it would then throw.
     */
    private Integer type;
    /**
     * Primitive, so a missing key reads as 0.
     */
    private int invokeType;
    private String brief;
    private List<ContentsBean4Type0> contents4Type0;
    private List<ContentsBean4Type2> contents4Type2;
    private List<ContentsBean4Type5> contents4Type5;

    public Integer getType() {
        return type;
    }

    public int getInvokeType() {
        return invokeType;
    }

    public String getBrief() {
        return brief;
    }

    public List<ContentsBean4Type0> getContents4Type0() {
        return contents4Type0;
    }

    public List<ContentsBean4Type2> getContents4Type2() {
        return contents4Type2;
    }

    public List<ContentsBean4Type5> getContents4Type5() {
        return contents4Type5;
    }

    /**
     * Item of the text list: a single content string.
     */
    public static class ContentsBean4Type0 {
        private String content;

        public String getContent() {
            return content;
        }
    }

    /**
     * Item of the format list: an action type and parameter, display text and an image.
     */
    public static class ContentsBean4Type2 {
        private int action_type;
        private String action_param;
        private String content;
        private String img;

        public int getAction_type() {
            return action_type;
        }

        public String getAction_param() {
            return action_param;
        }

        public String getContent() {
            return content;
        }

        public String getImg() {
            return img;
        }
    }

    /**
     * Item of the rich-text list. Its content is a nested object rather than a plain string.
     */
    public static class ContentsBean4Type5 {
        private int action_type;
        private String action_param;
        private String img;
        private ContentBean content;

        public int getAction_type() {
            return action_type;
        }

        public String getAction_param() {
            return action_param;
        }

        public String getImg() {
            return img;
        }

        public ContentBean getContent() {
            return content;
        }

        /**
         * Nested rich-text body holding title, brief and more strings.
         */
        public static class ContentBean {
            private String title;
            private String brief;
            private String more;

            public String getTitle() {
                return title;
            }

            public String getBrief() {
                return brief;
            }

            public String getMore() {
                return more;
            }
        }
    }
}
