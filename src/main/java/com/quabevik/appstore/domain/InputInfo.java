/*
 * Maps one row of the LiteOrm table "input": an auto-increment id, a non-null name, device id and
 * game id, and seven int settings with no annotations. The static constants repeat the column
 * names used in @Column, so queries can name those columns without spelling them out again. Each
 * constant must stay equal to its annotation.
 */
package com.quabevik.appstore.domain;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.NotNull;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

@Table("input")
public class InputInfo {

    public final static String GAME_ID = "GameId";
    public final static String DEVICE_ID = "DeviceId";
    public final static String NAME = "NAME";

    /**
     * id has only a getter and gets its value from the AUTO_INCREMENT key; a newly built instance
     * reads 0.
     */
    @PrimaryKey(AssignType.AUTO_INCREMENT)
    int id;

    @Column("NAME")
    @NotNull
    private String name;
    @Column("DeviceId")
    @NotNull
    private int handleid;
    @Column("GameId")
    @NotNull
    private int gameid;

    private int keytype;
    private int keycode;
    private int xcode;
    private int ycode;
    private int radius;
    private int xspeed;
    private int yspeed;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getHandleid() {
        return handleid;
    }

    public void setHandleid(int id) {
        this.handleid = id;
    }

    public int getGameid() {
        return gameid;
    }

    public void setGameid(int gameid) {
        this.gameid = gameid;
    }

    public int getKeytype() {
        return keytype;
    }

    public void setKeytype(int keytype) {
        this.keytype = keytype;
    }

    public int getKeycode() {
        return keycode;
    }

    public void setKeycode(int keycode) {
        this.keycode = keycode;
    }

    public int getXcode() {
        return xcode;
    }

    public void setXcode(int xcode) {
        this.xcode = xcode;
    }

    public int getYcode() {
        return ycode;
    }

    public void setYcode(int ycode) {
        this.ycode = ycode;
    }

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public int getXspeed() {
        return xspeed;
    }

    public void setXspeed(int xspeed) {
        this.xspeed = xspeed;
    }

    public int getYspeed() {
        return yspeed;
    }

    public void setYspeed(int yspeed) {
        this.yspeed = yspeed;
    }

    /**
     * Prints every field except id.
     */
    @Override
    public String toString() {
        return "InputInfo{" +
                ", name='" + name + '\'' +
                ", handleid=" + handleid +
                ", gameid=" + gameid +
                ", keytype=" + keytype +
                ", keycode=" + keycode +
                ", xcode=" + xcode +
                ", ycode=" + ycode +
                ", radius=" + radius +
                ", xspeed=" + xspeed +
                ", yspeed=" + yspeed +
                '}';
    }
}
