/*
 * Maps UserInfoBean objects to the USER_INFO_BEAN table of 36 columns, keyed by the text USER_ID
 * column, for greenDAO's AbstractDao. Thirty-three columns are TEXT, and three, CARD_TYPE, RANK
 * and OVERSEAS, are INTEGER and travel as Integer in the bean. bindValues writes field n, counting
 * from 0, to statement parameter n + 1, and the two readEntity methods read it back from column
 * offset + n. createTable and the Properties ordinals fix that same order, so all of these have to
 * change together when a column is added or moved.
 */
package net.lanvevan.middlelib.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import net.lanvevan.middlelib.db.jmtBean.UserInfoBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO for table "USER_INFO_BEAN". */
public class UserInfoBeanDao extends AbstractDao<UserInfoBean, String> {

    /**
     * createTable and dropTable both wrap this name in double quotes, so SQLite matches it exactly
     * as written.
     */
    public static final String TABLENAME = "USER_INFO_BEAN";

    /**
     * Properties of entity UserInfoBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * UserId is the only property whose fourth argument, the primary-key flag, is true; every
         * other property is a plain column whose ordinal is its position in createTable.
         */
        public final static Property UserId = new Property(0, String.class, "userId", true, "USER_ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property FullName = new Property(2, String.class, "fullName", false, "FULL_NAME");
        public final static Property Nickname = new Property(3, String.class, "nickname", false, "NICKNAME");
        public final static Property ChineseSurname = new Property(4, String.class, "chineseSurname", false, "CHINESE_SURNAME");
        public final static Property ChineseName = new Property(5, String.class, "chineseName", false, "CHINESE_NAME");
        public final static Property SpellSurname = new Property(6, String.class, "spellSurname", false, "SPELL_SURNAME");
        public final static Property SpellName = new Property(7, String.class, "spellName", false, "SPELL_NAME");
        public final static Property CardNum = new Property(8, String.class, "cardNum", false, "CARD_NUM");
        /**
         * CardType, Rank and Overseas are the three Integer properties; SQLite stores them as
         * INTEGER and the cursor reads use getInt for them.
         */
        public final static Property CardType = new Property(9, Integer.class, "cardType", false, "CARD_TYPE");
        public final static Property SocialNum = new Property(10, String.class, "socialNum", false, "SOCIAL_NUM");
        public final static Property Sex = new Property(11, String.class, "sex", false, "SEX");
        public final static Property Rank = new Property(12, Integer.class, "rank", false, "RANK");
        public final static Property RankName = new Property(13, String.class, "rankName", false, "RANK_NAME");
        public final static Property RealnameAuth = new Property(14, String.class, "realnameAuth", false, "REALNAME_AUTH");
        public final static Property RealnameAuthType = new Property(15, String.class, "realnameAuthType", false, "REALNAME_AUTH_TYPE");
        public final static Property RealnameAuthSource = new Property(16, String.class, "realnameAuthSource", false, "REALNAME_AUTH_SOURCE");
        public final static Property Email = new Property(17, String.class, "email", false, "EMAIL");
        public final static Property Mobile = new Property(18, String.class, "mobile", false, "MOBILE");
        public final static Property Telephone = new Property(19, String.class, "telephone", false, "TELEPHONE");
        public final static Property Birthday = new Property(20, String.class, "birthday", false, "BIRTHDAY");
        public final static Property Picture = new Property(21, String.class, "picture", false, "PICTURE");
        public final static Property Description = new Property(22, String.class, "description", false, "DESCRIPTION");
        public final static Property Nation = new Property(23, String.class, "nation", false, "NATION");
        public final static Property Education = new Property(24, String.class, "education", false, "EDUCATION");
        public final static Property Overseas = new Property(25, Integer.class, "overseas", false, "OVERSEAS");
        public final static Property Marriage = new Property(26, String.class, "marriage", false, "MARRIAGE");
        public final static Property International = new Property(27, String.class, "international", false, "INTERNATIONAL");
        public final static Property Regaddress = new Property(28, String.class, "regaddress", false, "REGADDRESS");
        public final static Property Curaddress = new Property(29, String.class, "curaddress", false, "CURADDRESS");
        public final static Property Workuint = new Property(30, String.class, "workuint", false, "WORKUINT");
        public final static Property Homephone = new Property(31, String.class, "homephone", false, "HOMEPHONE");
        public final static Property RprType = new Property(32, String.class, "rprType", false, "RPR_TYPE");
        public final static Property Remark = new Property(33, String.class, "remark", false, "REMARK");
        public final static Property BirthPlace = new Property(34, String.class, "birthPlace", false, "BIRTH_PLACE");
        public final static Property UserType = new Property(35, String.class, "userType", false, "USER_TYPE");
    }

    /**
     * Takes the table config only; the two-argument constructor below also hands AbstractDao the
     * DaoSession.
     */
    public UserInfoBeanDao(DaoConfig config) {
        super(config);
    }

    public UserInfoBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement begins CREATE TABLE IF NOT EXISTS "USER_INFO_BEAN",
        // so calling it on an existing table does nothing; with false SQLite raises an error when
        // the table is already there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // USER_ID TEXT PRIMARY KEY makes user ids unique: a plain insert of an id already stored
        // fails on the constraint, while insertOrReplace replaces that row.
        db.execSQL("CREATE TABLE " + constraint + "\"" + TABLENAME + "\" (" +
                "\"USER_ID\" TEXT PRIMARY KEY," + // 0: userId
                "\"NAME\" TEXT," + // 1: name
                "\"FULL_NAME\" TEXT," + // 2: fullName
                "\"NICKNAME\" TEXT," + // 3: nickname
                "\"CHINESE_SURNAME\" TEXT," + // 4: chineseSurname
                "\"CHINESE_NAME\" TEXT," + // 5: chineseName
                "\"SPELL_SURNAME\" TEXT," + // 6: spellSurname
                "\"SPELL_NAME\" TEXT," + // 7: spellName
                "\"CARD_NUM\" TEXT," + // 8: cardNum
                "\"CARD_TYPE\" INTEGER," + // 9: cardType
                "\"SOCIAL_NUM\" TEXT," + // 10: socialNum
                "\"SEX\" TEXT," + // 11: sex
                "\"RANK\" INTEGER," + // 12: rank
                "\"RANK_NAME\" TEXT," + // 13: rankName
                "\"REALNAME_AUTH\" TEXT," + // 14: realnameAuth
                "\"REALNAME_AUTH_TYPE\" TEXT," + // 15: realnameAuthType
                "\"REALNAME_AUTH_SOURCE\" TEXT," + // 16: realnameAuthSource
                "\"EMAIL\" TEXT," + // 17: email
                "\"MOBILE\" TEXT," + // 18: mobile
                "\"TELEPHONE\" TEXT," + // 19: telephone
                "\"BIRTHDAY\" TEXT," + // 20: birthday
                "\"PICTURE\" TEXT," + // 21: picture
                "\"DESCRIPTION\" TEXT," + // 22: description
                "\"NATION\" TEXT," + // 23: nation
                "\"EDUCATION\" TEXT," + // 24: education
                "\"OVERSEAS\" INTEGER," + // 25: overseas
                "\"MARRIAGE\" TEXT," + // 26: marriage
                "\"INTERNATIONAL\" TEXT," + // 27: international
                "\"REGADDRESS\" TEXT," + // 28: regaddress
                "\"CURADDRESS\" TEXT," + // 29: curaddress
                "\"WORKUINT\" TEXT," + // 30: workuint
                "\"HOMEPHONE\" TEXT," + // 31: homephone
                "\"RPR_TYPE\" TEXT," + // 32: rprType
                "\"REMARK\" TEXT," + // 33: remark
                "\"BIRTH_PLACE\" TEXT," + // 34: birthPlace
                "\"USER_TYPE\" TEXT);"); // 35: userType
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false this is DROP TABLE "USER_INFO_BEAN", which fails when the table is
        // absent; true turns a missing table into a no-op. Either way, every stored user row is
        // gone afterwards.
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + TABLENAME + "\"");
    }

    /**
     * Writes all 36 fields into the insert or update statement in column order; a null field is
     * skipped, so its parameter stays unbound and the column is stored as NULL.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, UserInfoBean entity) {
        // Statements are reused across calls, so this must come first; without it, a field that is
        // null now would keep the value bound for the previous entity.
        stmt.clearBindings();
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(1, userId);
        }

        // Every block follows one rule: read the field, then bind it at its column position only
        // if it is non-null; name is the second column, so it goes to parameter 2.
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String fullName = entity.getFullName();
        if (fullName != null) {
            stmt.bindString(3, fullName);
        }

        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(4, nickname);
        }

        String chineseSurname = entity.getChineseSurname();
        if (chineseSurname != null) {
            stmt.bindString(5, chineseSurname);
        }

        String chineseName = entity.getChineseName();
        if (chineseName != null) {
            stmt.bindString(6, chineseName);
        }

        String spellSurname = entity.getSpellSurname();
        if (spellSurname != null) {
            stmt.bindString(7, spellSurname);
        }

        String spellName = entity.getSpellName();
        if (spellName != null) {
            stmt.bindString(8, spellName);
        }

        String cardNum = entity.getCardNum();
        if (cardNum != null) {
            // cardNum is TEXT while cardType next to it is INTEGER, so the two use bindString and
            // bindLong respectively.
            stmt.bindString(9, cardNum);
        }

        Integer cardType = entity.getCardType();
        // Integer values are unboxed and widened for bindLong; a cardType of 2 binds as 2L and is
        // read back as 2 by getInt.
        if (cardType != null) {
            stmt.bindLong(10, cardType);
        }

        String socialNum = entity.getSocialNum();
        if (socialNum != null) {
            stmt.bindString(11, socialNum);
        }

        String sex = entity.getSex();
        if (sex != null) {
            stmt.bindString(12, sex);
        }

        Integer rank = entity.getRank();
        // Same widening as cardType; position 13 is ordinal 12 plus one.
        if (rank != null) {
            stmt.bindLong(13, rank);
        }

        String rankName = entity.getRankName();
        if (rankName != null) {
            stmt.bindString(14, rankName);
        }

        String realnameAuth = entity.getRealnameAuth();
        if (realnameAuth != null) {
            stmt.bindString(15, realnameAuth);
        }

        String realnameAuthType = entity.getRealnameAuthType();
        if (realnameAuthType != null) {
            stmt.bindString(16, realnameAuthType);
        }

        String realnameAuthSource = entity.getRealnameAuthSource();
        if (realnameAuthSource != null) {
            stmt.bindString(17, realnameAuthSource);
        }

        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(18, email);
        }

        String mobile = entity.getMobile();
        if (mobile != null) {
            stmt.bindString(19, mobile);
        }

        String telephone = entity.getTelephone();
        if (telephone != null) {
            stmt.bindString(20, telephone);
        }

        String birthday = entity.getBirthday();
        if (birthday != null) {
            // birthday is bound as the string the bean holds; no date parsing happens on the way
            // into or out of the table.
            stmt.bindString(21, birthday);
        }

        String picture = entity.getPicture();
        if (picture != null) {
            stmt.bindString(22, picture);
        }

        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(23, description);
        }

        String nation = entity.getNation();
        if (nation != null) {
            stmt.bindString(24, nation);
        }

        String education = entity.getEducation();
        if (education != null) {
            stmt.bindString(25, education);
        }

        Integer overseas = entity.getOverseas();
        // overseas binds at 26, ordinal 25 plus one, and the reads take it with getInt at offset +
        // 25.
        if (overseas != null) {
            stmt.bindLong(26, overseas);
        }

        String marriage = entity.getMarriage();
        if (marriage != null) {
            stmt.bindString(27, marriage);
        }

        String international = entity.getInternational();
        if (international != null) {
            stmt.bindString(28, international);
        }

        String regaddress = entity.getRegaddress();
        if (regaddress != null) {
            stmt.bindString(29, regaddress);
        }

        String curaddress = entity.getCuraddress();
        if (curaddress != null) {
            stmt.bindString(30, curaddress);
        }

        String workuint = entity.getWorkuint();
        if (workuint != null) {
            stmt.bindString(31, workuint);
        }

        String homephone = entity.getHomephone();
        if (homephone != null) {
            stmt.bindString(32, homephone);
        }

        String rprType = entity.getRprType();
        if (rprType != null) {
            stmt.bindString(33, rprType);
        }

        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(34, remark);
        }

        String birthPlace = entity.getBirthPlace();
        if (birthPlace != null) {
            stmt.bindString(35, birthPlace);
        }

        String userType = entity.getUserType();
        if (userType != null) {
            // userType is the last column, ordinal 35, so it takes the highest parameter, 36; a
            // new column appended after it would bind at 37 here and be read at offset + 36.
            stmt.bindString(36, userType);
        }
    }

    /**
     * Wraps a raw Android SQLiteStatement in greenDAO's DatabaseStatement so both overloads share
     * one binding routine.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, UserInfoBean entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    /**
     * Reads only the USER_ID column; offset is where this entity's columns begin in the cursor, 0
     * for a query on this table alone, and a NULL there gives a null key.
     */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /**
     * Builds a new bean by passing the 36 columns, offset + 0 through offset + 35, to the
     * constructor in table order; each NULL becomes a null argument, and getInt is used for the
     * three integer columns. A row whose columns start at offset 5 reads userId from column 5 and
     * userType from column 40.
     */
    @Override
    public UserInfoBean readEntity(Cursor cursor, int offset) {
        return new UserInfoBean( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // userId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // fullName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // nickname
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // chineseSurname
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // chineseName
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // spellSurname
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // spellName
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // cardNum
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // cardType
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // socialNum
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // sex
            cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12), // rank
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // rankName
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // realnameAuth
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // realnameAuthType
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // realnameAuthSource
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // email
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // mobile
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // telephone
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // birthday
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // picture
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // description
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // nation
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // education
            cursor.isNull(offset + 25) ? null : cursor.getInt(offset + 25), // overseas
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // marriage
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // international
            cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // regaddress
            cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29), // curaddress
            cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30), // workuint
            cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31), // homephone
            cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32), // rprType
            cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33), // remark
            cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34), // birthPlace
            cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35) // userType
        );
    }

    /**
     * Overwrites every field of an existing bean from the same 36 columns, setting a field to null
     * where its column is NULL, so no earlier value survives; it is the in-place counterpart of
     * the method above.
     */
    @Override
    public void readEntity(Cursor cursor, UserInfoBean entity, int offset) {
        // The key field is overwritten too, so the bean takes whatever USER_ID the cursor row
        // holds.
        entity.setUserId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFullName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setNickname(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setChineseSurname(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setChineseName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSpellSurname(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSpellName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCardNum(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        // The isNull check comes before getInt because getInt on a NULL column gives 0, which
        // would turn a missing cardType into 0 instead of null; the same holds for RANK and
        // OVERSEAS.
        entity.setCardType(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setSocialNum(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setSex(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setRank(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        entity.setRankName(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setRealnameAuth(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setRealnameAuthType(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setRealnameAuthSource(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setEmail(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setMobile(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setTelephone(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setBirthday(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setPicture(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setDescription(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setNation(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setEducation(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setOverseas(cursor.isNull(offset + 25) ? null : cursor.getInt(offset + 25));
        entity.setMarriage(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setInternational(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setRegaddress(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setCuraddress(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        entity.setWorkuint(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
        entity.setHomephone(cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31));
        entity.setRprType(cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32));
        entity.setRemark(cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33));
        entity.setBirthPlace(cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34));
        // The reads end at offset + 35, so the cursor must carry all 36 columns from offset on.
        entity.setUserType(cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35));
    }

    /**
     * The key is the user id text, so the rowId that SQLite reports for the insert is not used;
     * the entity's own userId is returned as it is, null included.
     */
    @Override
    protected final String updateKeyAfterInsert(UserInfoBean entity, long rowId) {
        return entity.getUserId();
    }

    /**
     * Unlike hasKey below, this accepts a null entity and returns null for it.
     */
    @Override
    public String getKey(UserInfoBean entity) {
        return entity != null ? entity.getUserId() : null;
    }

    /**
     * A non-null userId makes AbstractDao's save update the row with that id, and a null one makes
     * it insert; a bean with userId "u1" is saved as an update of the row whose USER_ID is "u1".
     */
    @Override
    public boolean hasKey(UserInfoBean entity) {
        return entity.getUserId() != null;
    }

    /**
     * True lets greenDAO reload an existing UserInfoBean in place through the three-argument
     * readEntity instead of building a new object.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
