package com.quabevik.appstore.domain;

import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

/**
 * One of the server's video types, kept in the database so a chosen type's name gives its id.
 */
@Table("videotype")
public class VideoType {

	@PrimaryKey(AssignType.AUTO_INCREMENT)
	private int id;
	private String name;

	public String getId() {
		return String.valueOf(id);
	}

	public String getName() {
		return name;
	}
}
