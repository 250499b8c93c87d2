// Stand-in for the device's contacts: the system contacts provider (authority
// "com.android.contacts") over the contacts a run adds, each with one mobile number. It answers
// the two queries the app makes after the contact picker: the picked contact (contacts/ID) and
// its numbers (data/phones with the selection "contact_id=ID"). Register it with install()
// before the app runs.
package com.meldedor.contacts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class ContactsProvider extends ContentProvider {

	/** Name and number of each contact; a contact's id is its place in the list, from 1. */
	private final List<String[]> contacts = new ArrayList<String[]>();

	/** Makes this the provider of the contacts for the running test. */
	public static ContactsProvider install() {
		return Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
	}

	/** Adds a contact; returns his uri, which the contact picker answers when he is picked. */
	public Uri add(String name, String number) {
		contacts.add(new String[] { name, number });
		return ContentUris.withAppendedId(Contacts.CONTENT_URI, contacts.size());
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		List<String> path = uri.getPathSegments();
		if (path.size() == 2 && "contacts".equals(path.get(0))) {
			MatrixCursor c = new MatrixCursor(new String[] { Contacts._ID, Contacts.DISPLAY_NAME, Contacts.HAS_PHONE_NUMBER });
			int id = Integer.parseInt(path.get(1));
			if (id >= 1 && id <= contacts.size()) {
				c.addRow(new Object[] { id, contacts.get(id - 1)[0], 1 });
			}
			return c;
		}
		if (uri.equals(Phone.CONTENT_URI)) {
			MatrixCursor c = new MatrixCursor(new String[] { Phone.CONTACT_ID, Phone.NUMBER, Phone.TYPE });
			for (int id = 1; id <= contacts.size(); id++) {
				if (selection == null || selection.replace(" ", "").equals(Phone.CONTACT_ID + "=" + id)) {
					c.addRow(new Object[] { id, contacts.get(id - 1)[1], Phone.TYPE_MOBILE });
				}
			}
			return c;
		}
		return null;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException("read-only");
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("read-only");
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("read-only");
	}
}
