/*
 * Holds one Realtime Database instance and lazily cached references to its CHAT, STATISTICHE and
 * TRADUZIONI children as shared static state. init must run before any getReference call, because
 * each one dereferences db the first time it is used. Chat writes, listener attachment and
 * listener removal all go through these same cached references.
 */
package it.zaldetro.disturbidellapersonalita.database;

import android.util.Log;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class FirebaseManager
{
	private static FirebaseDatabase db;
	private static DatabaseReference referenceMessaggi;
	private static ValueEventListener listenerStatistiche;
	private static DatabaseReference referenceStatistiche;
	private static ChildEventListener listenerMessaggi;
	private static DatabaseReference referenceTraduzioni;

	public static void addListenerMessaggi(ChildEventListener list)
	{
		// Only the first listener ever passed is stored; later arguments are ignored and that
		// first object is attached again.
		if (listenerMessaggi == null)
			listenerMessaggi = list;

		DatabaseReference ref = getReferenceMessaggi();
		ref.addChildEventListener(listenerMessaggi);
	}

	public static void addStatsListener(ValueEventListener list)
	{
		if (listenerStatistiche == null)
			listenerStatistiche = list;

		DatabaseReference ref = getReferenceStatistiche();
		// A single-value listener fires once with the current data and is then dropped by the
		// library.
		ref.addListenerForSingleValueEvent(listenerStatistiche);
	}

	public static void aggiungiMessaggio(String user, String message)
	{
		DatabaseReference ref = getReferenceMessaggi();
		// Whole seconds: 12345678 ms gives 12345, so the key is 12345_<user>; a second message
		// from the same user within that second replaces the first.
		long millis = System.currentTimeMillis() / 1000;
		ref = ref.child(millis + "_" + user);
		ref.setValue(message);
	}

	public static DatabaseReference getReferenceMessaggi()
	{
		if (referenceMessaggi == null)
			referenceMessaggi = db.getReference().child("CHAT");
		return referenceMessaggi;
	}

	public static DatabaseReference getReferenceStatistiche()
	{
		if (referenceStatistiche == null)
			referenceStatistiche = db.getReference().child("STATISTICHE");
		return referenceStatistiche;
	}

	public static DatabaseReference getReferenceTraduzioni()
	{
		if (referenceTraduzioni == null)
			referenceTraduzioni = db.getReference().child("TRADUZIONI");
		return referenceTraduzioni;
	}

	public static void init()
	{
		if (db == null)
		{
			db = FirebaseDatabase.getInstance();
			// Kept inside the first-time branch because persistence can only be configured before
			// the instance is otherwise used.
			db.setPersistenceEnabled(false);
		}
	}

	public static void removeListenerMessaggi()
	{
		DatabaseReference ref = getReferenceMessaggi();
		ref.removeEventListener(listenerMessaggi);
	}

	public static void removeStatsListener()
	{
		DatabaseReference ref = getReferenceStatistiche();
		ref.removeEventListener(listenerStatistiche);
	}

	public static void removeUser(String user)
	{
		getReferenceStatistiche().child(user).removeValue();
		Log.e("DELETED", user);
	}
}
