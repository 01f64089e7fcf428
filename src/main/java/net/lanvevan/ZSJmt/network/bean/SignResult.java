/*
 * Plain data holder for a sign-in result, carrying three long counters and a toString that prints
 * all three.
 */
package net.lanvevan.ZSJmt.network.bean;

public class SignResult {
    public long timeScore;

    /** 总积分 */
    public long totalScore;

    /** 连续签到天数 */
    public long continuousSignNum;
    @Override
    public String toString() {
        return "SignResult{" +
                "timeScore=" + timeScore +
                ", totalScore=" + totalScore +
                ", continuousSignNum=" + continuousSignNum +
                '}';
    }
}
