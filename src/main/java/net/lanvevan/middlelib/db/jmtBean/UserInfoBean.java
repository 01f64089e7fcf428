/*
 * Holds one user's profile as Gson maps it from JSON, with one field per key and plain accessors.
 * Two methods do more than pass values through. getPicture turns a stored picture value that is
 * not a URL into a full address by putting InternetVisitor2.WEB_FILEPATH_DOWNLOAD in front of it.
 * isDruger and isInfected test userType for marker substrings. The fields are the only state, and
 * nothing here guards them against use from several threads.
 */
package net.lanvevan.middlelib.db.jmtBean;

import android.text.TextUtils;

import com.obbevo.baselib.util.StringUtils;
import com.google.gson.annotations.SerializedName;

import net.lanvevan.middlelib.cache.visitor.InternetVisitor2;

public class UserInfoBean {
    @SerializedName("userId")
    private String userId;
    @SerializedName("name")
    private String name;
    @SerializedName("fullName")
    private String fullName;
    @SerializedName("nickname")
    private String nickname;
    @SerializedName("chineseSurname")
    private String chineseSurname;
    @SerializedName("chineseName")
    private String chineseName;
    @SerializedName("spellSurname")
    private String spellSurname;
    @SerializedName("spellName")
    private String spellName;
    @SerializedName("cardNum")
    private String cardNum;
    /**
     * Boxed so that a key missing from the JSON leaves null; unboxing the getter result into an
     * int would then throw NullPointerException.
     */
    @SerializedName("cardType")
    private Integer cardType;
    @SerializedName("socialNum")
    private String socialNum;
    @SerializedName("sex")
    private String sex;
    /**
     * Boxed like cardType, so it can be null and must be null-checked before it is unboxed.
     */
    @SerializedName("rank")
    private Integer rank;
    @SerializedName("rankName")
    private String rankName;
    @SerializedName("realnameAuth")
    private String realnameAuth;
    @SerializedName("realnameAuthType")
    private String realnameAuthType;
    @SerializedName("realnameAuthSource")
    private String realnameAuthSource;
    @SerializedName("email")
    private String email;
    @SerializedName("mobile")
    private String mobile;
    @SerializedName("telephone")
    private String telephone;
    @SerializedName("birthday")
    private String birthday;
    /**
     * Stores the raw value exactly as it was set or parsed; the download prefix is added only on
     * each read in getPicture and is never saved back here.
     */
    @SerializedName("picture")
    private String picture;
    @SerializedName("description")
    private String description;
    @SerializedName("nation")
    private String nation;
    @SerializedName("education")
    private String education;
    /**
     * Boxed like cardType and rank, so it is null when the JSON omits it.
     */
    @SerializedName("overseas")
    private Integer overseas;
    @SerializedName("marriage")
    private String marriage;
    @SerializedName("international")
    private String international;
    @SerializedName("regaddress")
    private String regaddress;
    @SerializedName("curaddress")
    private String curaddress;
    @SerializedName("workuint")
    private String workuint;
    @SerializedName("homephone")
    private String homephone;
    @SerializedName("rprType")
    private String rprType;
    @SerializedName("remark")
    private String remark;
    @SerializedName("birthPlace")
    private String birthPlace;
    /**
     * Free-form text that isDruger and isInfected search by substring, so one value can carry
     * several markers at once.
     */
    @SerializedName("userType")
    private String userType;

    /**
     * Arguments are positional and most of them are Strings, so swapping two neighbours still
     * compiles but fills the wrong fields; the order here follows the field declarations.
     */
    public UserInfoBean(String userId, String name, String fullName, String nickname, String chineseSurname, String chineseName, String spellSurname, String spellName, String cardNum, Integer cardType, String socialNum, String sex, Integer rank, String rankName, String realnameAuth, String realnameAuthType, String realnameAuthSource, String email, String mobile, String telephone, String birthday, String picture, String description, String nation, String education, Integer overseas, String marriage, String international, String regaddress, String curaddress, String workuint, String homephone, String rprType, String remark, String birthPlace, String userType) {
        this.userId = userId;
        this.name = name;
        this.fullName = fullName;
        this.nickname = nickname;
        this.chineseSurname = chineseSurname;
        this.chineseName = chineseName;
        this.spellSurname = spellSurname;
        this.spellName = spellName;
        this.cardNum = cardNum;
        this.cardType = cardType;
        this.socialNum = socialNum;
        this.sex = sex;
        this.rank = rank;
        this.rankName = rankName;
        this.realnameAuth = realnameAuth;
        this.realnameAuthType = realnameAuthType;
        this.realnameAuthSource = realnameAuthSource;
        this.email = email;
        this.mobile = mobile;
        this.telephone = telephone;
        this.birthday = birthday;
        this.picture = picture;
        this.description = description;
        this.nation = nation;
        this.education = education;
        this.overseas = overseas;
        this.marriage = marriage;
        this.international = international;
        this.regaddress = regaddress;
        this.curaddress = curaddress;
        this.workuint = workuint;
        this.homephone = homephone;
        this.rprType = rprType;
        this.remark = remark;
        this.birthPlace = birthPlace;
        this.userType = userType;
    }

    /**
     * Leaves every field null, so a bean built this way must be filled by setters or by
     * deserialization before it is read.
     */
    public UserInfoBean() {

    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getChineseSurname() {
        return chineseSurname;
    }

    public void setChineseSurname(String chineseSurname) {
        this.chineseSurname = chineseSurname;
    }

    public String getChineseName() {
        return chineseName;
    }

    public void setChineseName(String chineseName) {
        this.chineseName = chineseName;
    }

    public String getSpellSurname() {
        return spellSurname;
    }

    public void setSpellSurname(String spellSurname) {
        this.spellSurname = spellSurname;
    }

    public String getSpellName() {
        return spellName;
    }

    public void setSpellName(String spellName) {
        this.spellName = spellName;
    }

    public String getCardNum() {
        return cardNum;
    }

    public void setCardNum(String cardNum) {
        this.cardNum = cardNum;
    }

    public Integer getCardType() {
        return cardType;
    }

    public void setCardType(Integer cardType) {
        this.cardType = cardType;
    }

    public String getSocialNum() {
        return socialNum;
    }

    public void setSocialNum(String socialNum) {
        this.socialNum = socialNum;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public Integer getRank() {
        return rank;
    }

    public void setRank(Integer rank) {
        this.rank = rank;
    }

    public String getRankName() {
        return rankName;
    }

    public void setRankName(String rankName) {
        this.rankName = rankName;
    }

    public String getRealnameAuth() {
        return realnameAuth;
    }

    public void setRealnameAuth(String realnameAuth) {
        this.realnameAuth = realnameAuth;
    }

    public String getRealnameAuthType() {
        return realnameAuthType;
    }

    public void setRealnameAuthType(String realnameAuthType) {
        this.realnameAuthType = realnameAuthType;
    }

    public String getRealnameAuthSource() {
        return realnameAuthSource;
    }

    public void setRealnameAuthSource(String realnameAuthSource) {
        this.realnameAuthSource = realnameAuthSource;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    /**
     * The result is computed on each call and is not cached, so the field keeps the raw value. For
     * example, a stored "img/a.png" that StringUtils.isUrl rejects comes back as
     * WEB_FILEPATH_DOWNLOAD + "img/a.png".
     */
    public String getPicture() {
        // Null and "" are both handed back unchanged, so callers still get null or an empty string
        // and never the bare prefix.
        if (TextUtils.isEmpty(picture)) {
            return picture;
        } else {
            // relative paths are resolved against the download base
            if (!StringUtils.isUrl(picture)) {
                return InternetVisitor2.WEB_FILEPATH_DOWNLOAD + picture;
            }
            // A value that StringUtils.isUrl accepts is already complete and is returned without a
            // prefix.
            return picture;
        }

    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getNation() {
        return nation;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

    public String getEducation() {
        return education;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public Integer getOverseas() {
        return overseas;
    }

    public void setOverseas(Integer overseas) {
        this.overseas = overseas;
    }

    public String getMarriage() {
        return marriage;
    }

    public void setMarriage(String marriage) {
        this.marriage = marriage;
    }

    public String getInternational() {
        return international;
    }

    public void setInternational(String international) {
        this.international = international;
    }

    public String getRegaddress() {
        return regaddress;
    }

    public void setRegaddress(String regaddress) {
        this.regaddress = regaddress;
    }

    public String getCuraddress() {
        return curaddress;
    }

    public void setCuraddress(String curaddress) {
        this.curaddress = curaddress;
    }

    public String getWorkuint() {
        return workuint;
    }

    public void setWorkuint(String workuint) {
        this.workuint = workuint;
    }

    public String getHomephone() {
        return homephone;
    }

    public void setHomephone(String homephone) {
        this.homephone = homephone;
    }

    public String getRprType() {
        return rprType;
    }

    public void setRprType(String rprType) {
        this.rprType = rprType;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getBirthPlace() {
        return birthPlace;
    }

    public void setBirthPlace(String birthPlace) {
        this.birthPlace = birthPlace;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }



    /**
     * True only when userType is non-empty and contains "DRUG-RELATED"; a null or empty userType
     * gives false, not an exception.
     */
    public boolean isDruger() {
        if (TextUtils.isEmpty(userType)){
            return false;
        }else {
            // String.contains matches case-sensitively anywhere in the text, so "A,DRUG-RELATED"
            // is true and "drug-related" is false.
            if (userType.contains("DRUG-RELATED")){
                return true;
            }else {
                return false;
            }
        }
    }

    /**
     * Works like isDruger with the marker "VIRUSS-RELATED", so both predicates can be true for the
     * same userType.
     */
    public boolean isInfected() {
        if (TextUtils.isEmpty(userType)){
            return false;
        }else {
            // Matches the exact spelling "VIRUSS-RELATED" case-sensitively; any other spelling in
            // the data gives false.
            if (userType.contains("VIRUSS-RELATED")){
                return true;
            }else {
                return false;
            }
        }
    }
}
