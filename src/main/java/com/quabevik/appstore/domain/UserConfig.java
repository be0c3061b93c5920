/*
 * Maps the LiteOrm table "userconfig": an auto-increment uid key and an apkupdate text column,
 * with the column names kept in public constants for use in queries. The fields are public and
 * also have plain accessors.
 */
package com.quabevik.appstore.domain;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

@Table("userconfig")
public class UserConfig {

    public static final String UID = "uid";
    @Column(UID)
    @PrimaryKey(AssignType.AUTO_INCREMENT)
    public int uid;

    public static final String UPDATE = "apkupdate";
    @Column(UPDATE)
    public String update;


    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getUpdate() {
        return update;
    }

    public void setUpdate(String update) {
        this.update = update;
    }

}
