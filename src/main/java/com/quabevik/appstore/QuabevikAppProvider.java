/*
 * Serves reads and writes on quabevik_global through two URI shapes: the whole table, and one row
 * addressed by its globalid. Each of query, insert, update and delete gets a database from the
 * Sql_Lite helper made in onCreate and dispatches on sMatcher. Each of them rejects any other URI
 * with IllegalArgumentException. Writes notify the resolver and query cursors watch their URI, so
 * observers refresh after changes.
 */
package com.quabevik.appstore;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.quabevik.sql.Sql_Lite;

/**
 * Exposes the single quabevik_global table. A writable database handle is fetched again on every
 * call.
 */
public class QuabevikAppProvider extends ContentProvider {
	private static final UriMatcher sMatcher=new UriMatcher(UriMatcher.NO_MATCH);
	Sql_Lite dBlite=null;
	SQLiteDatabase db=null;
static{
	// "quabevik_global" maps to ITEM_GLOBAL and "quabevik_global/<digits>" to ITEM_ID_GLOBAL. "#"
	// matches digits only, so the id segment joined into SQL is numeric.
	sMatcher.addURI(QuabevikAppMacro.AUTHORITY,QuabevikAppMacro.GLOBAL_TABLE,QuabevikAppMacro.ITEM_GLOBAL);
	sMatcher.addURI(QuabevikAppMacro.AUTHORITY, QuabevikAppMacro.GLOBAL_TABLE+"/#",QuabevikAppMacro.ITEM_ID_GLOBAL);
}
	@Override
	public boolean onCreate() {
		dBlite=new Sql_Lite(getContext());

		// Returning true reports that the provider loaded.
		return true;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count=0;
		 db=dBlite.getWritableDatabase();
		switch(sMatcher.match(uri)){
		case QuabevikAppMacro.ITEM_GLOBAL:
			count=db.delete(QuabevikAppMacro.GLOBAL_TABLE, selection, selectionArgs);
			break;
		case QuabevikAppMacro.ITEM_ID_GLOBAL:
			String id=uri.getPathSegments().get(1);
			
			// targets the row whose id the URI names, as query and update do
			count=db.delete(
					QuabevikAppMacro.GLOBAL_TABLE, QuabevikAppMacro.GLOBAL_ID+"="+id+
			(!TextUtils.isEmpty(selection)?" AND ("+selection+")":""), selectionArgs);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI"+uri);
		
		}
		// Notifies even when count is zero.
		getContext().getContentResolver().notifyChange(uri,null);
		return count;
	}

	@Override
	public String getType(Uri uri) {
		String type = null;
		switch(sMatcher.match(uri))
		{
			case QuabevikAppMacro.ITEM_GLOBAL:
			type = QuabevikAppMacro.CONTENT_TYPE;
				break;
				case QuabevikAppMacro.ITEM_ID_GLOBAL:
			type = QuabevikAppMacro.CONTENT_ITEM_TYPE;
			break;
		default:
			throw new IllegalArgumentException("Unknown URI" + uri);
		}
		return type;
		

	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		 db=dBlite.getWritableDatabase();
		long rowId=0;
		Uri contentUri=null;
		switch(sMatcher.match(uri))
		{
		case QuabevikAppMacro.ITEM_GLOBAL:
			// Passing GLOBAL_ID as the null-column hack lets an empty ContentValues still insert a
			// row, with that column null.
			rowId=db.insert(QuabevikAppMacro.GLOBAL_TABLE, QuabevikAppMacro.GLOBAL_ID, values);
			contentUri = QuabevikAppMacro.CONTENT_URI_GLOBAL;
			break;
		default:
			throw new IllegalArgumentException("Unknown URI"+uri);	
		}
		if(rowId>0)
		{			
			Uri rowUri=ContentUris.withAppendedId(contentUri, rowId);
			getContext().getContentResolver().notifyChange(rowUri, null);
			return rowUri;
		}
		throw new IllegalArgumentException("Unknown URI"+uri);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		Cursor c;
		db=dBlite.getWritableDatabase();
		switch(sMatcher.match(uri))
		{
		case QuabevikAppMacro.ITEM_GLOBAL:
			c=db.query(QuabevikAppMacro.GLOBAL_TABLE, projection, selection, selectionArgs, null, null, sortOrder);
			break;
		case QuabevikAppMacro.ITEM_ID_GLOBAL:
			// Example: .../quabevik_global/7 with selection reverse=? queries where globalid=7 AND
			// (reverse=?). The parentheses keep an OR in the caller's selection from widening the
			// match past the id.
			String id=uri.getPathSegments().get(1);
			c=db.query(QuabevikAppMacro.GLOBAL_TABLE, projection, QuabevikAppMacro.GLOBAL_ID+"="+id+
			(!TextUtils.isEmpty(selection)?" AND ("+selection+")":""), selectionArgs, null, null, sortOrder);
			break;
			default:
			Log.d("!!!!!!", "Unknown URI" + uri);
				throw new IllegalArgumentException("Unknown URI"+uri);
		}
		// Cursor observers follow descendant URIs, so a cursor on the table URI also hears the row
		// URIs that insert notifies.
		c.setNotificationUri(getContext().getContentResolver(), uri);
	return c;
		
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
	int count=0;
		db=dBlite.getWritableDatabase();
		switch(sMatcher.match(uri)){
		case QuabevikAppMacro.ITEM_GLOBAL:
			count=db.update(QuabevikAppMacro.GLOBAL_TABLE, values, selection, selectionArgs);
			break;
		case QuabevikAppMacro.ITEM_ID_GLOBAL:
			String seg=uri.getPathSegments().get(1);
			// Same id-plus-selection clause as query; an empty or null selection leaves only
			// globalid=<id>.
			String where=!TextUtils.isEmpty(selection)?" AND ("+selection+")":"";
			count=db.update(QuabevikAppMacro.GLOBAL_TABLE, values, QuabevikAppMacro.GLOBAL_ID+"="+seg+where, selectionArgs);
			break;
		default:
			throw new IllegalArgumentException("Unkonw URI"+uri);
		}
		// Fires for every matched update, even one that changed no rows.
		getContext().getContentResolver().notifyChange(uri,null);
		return count;
	}

}
