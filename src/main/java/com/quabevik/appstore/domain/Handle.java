package com.quabevik.appstore.domain;

import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

/**
 * A handle (an input mapping) of a game, as the server lists them for a game (gethandle) or for
 * the user who uploaded them (getuserhandles); kept under the server's id.
 */
@Table("handle")
public class Handle {

	@PrimaryKey(AssignType.AUTO_INCREMENT)
	private int id;
	private String name;
	private int gameid;
	private String userid;

	public String getId() {
		return String.valueOf(id);
	}

	public String getName() {
		return name;
	}

	public int getGameid() {
		return gameid;
	}

	public String getUserid() {
		return userid;
	}
}
