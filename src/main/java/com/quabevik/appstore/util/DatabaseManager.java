package com.quabevik.appstore.util;

import android.content.Context;

import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.assit.WhereBuilder;
import com.quabevik.appstore.domain.InputInfo;
import com.quabevik.appstore.domain.UserConfig;
import com.quabevik.appstore.domain.VRGameContent;
import com.quabevik.appstore.global.AppContext;

import java.util.Collection;
import java.util.List;

/**
 * The later version's local database (LiteOrm): VR app settings, user configs, handles, input
 * mappings and the movie/video types.
 */
public class DatabaseManager {

	private static final String DB_NAME = "quabevik.db";

	private static LiteOrm liteOrm;
	private static Context openedFor;

	/** The database of the running application, opened on first use. */
	public static synchronized LiteOrm getLiteOrm() {
		Context app = AppContext.getInstance();
		if (liteOrm == null || openedFor != app) {
			liteOrm = new LiteOrm(app, DB_NAME);
			openedFor = app;
		}
		return liteOrm;
	}

	public static long save(Object entity) {
		return getLiteOrm().save(entity);
	}

	public static void saveAll(Collection<?> entities) {
		for (Object entity : entities) {
			save(entity);
		}
	}

	/** Stores an app's VR settings as its only row. */
	public static void saveVrContent(VRGameContent content) {
		getLiteOrm().delete(WhereBuilder.create(VRGameContent.class).equals(VRGameContent.PACKAGE_NAME,
				content.getPackage_name()));
		save(content);
	}

	public static List<VRGameContent> getVrContents() {
		return getLiteOrm().query(VRGameContent.class);
	}

	public static List<UserConfig> getUserConfigs() {
		return getLiteOrm().query(UserConfig.class);
	}

	public static List<InputInfo> getInputInfos() {
		return getLiteOrm().query(InputInfo.class);
	}

	/** The rows whose column equals the first of values. */
	public static <T> List<T> findByColumn(Class<T> type, String column, String[] values) {
		return getLiteOrm().query(WhereBuilder.create(type).equals(column, values[0]));
	}
}
