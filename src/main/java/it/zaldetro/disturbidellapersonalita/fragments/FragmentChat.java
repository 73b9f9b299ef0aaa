/*
 * Chat screen backed by the CHAT node. The view is inflated once and cached, and an anonymous name
 * derived from Risultati.getUniqueID is kept in activity preferences. Sent text goes to
 * FirebaseManager.aggiungiMessaggio, while a child listener turns each database entry into
 * TextViews via addMessageBox, with keys already shown remembered in messaggi. The listener is
 * attached in onCreateView and removed in onDetach, and when BillingManager.visibleAds() is false
 * interstitials are requested and shown every tenth message.
 */
package it.zaldetro.disturbidellapersonalita.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;

import it.zaldetro.disturbidellapersonalita.R;
import it.zaldetro.disturbidellapersonalita.database.FirebaseManager;
import it.zaldetro.disturbidellapersonalita.entities.Risultati;
import it.zaldetro.disturbidellapersonalita.money.BillingManager;

import java.util.HashMap;

public class FragmentChat extends Fragment
{
	Context context;
	InterstitialAd interAd;
	LinearLayout layout;
	EditText messageArea;
	int messageCount;
	HashMap<String, String> messaggi;
	ScrollView scrollView;
	ImageView sendButton;
	String userAnonID;
	View view;

	/**
	 * DrawableCompat.wrap lets the tint list apply on all supported API levels, which is why the
	 * wrapped drawable, not the original, is returned.
	 */
	private Drawable tintDrawable(Drawable drawable, ColorStateList colors)
	{
		final Drawable wrappedDrawable = DrawableCompat.wrap(drawable);
		DrawableCompat.setTintList(wrappedDrawable, colors);
		return wrappedDrawable;
	}

	/**
	 * Adds a bold name line and a message bubble to layout; type 1 aligns right with chat2 tinted
	 * colorPrimaryDark, and any other type aligns left with chat3 tinted colorPrimary.
	 */
	public void addMessageBox(String name, String message, int type)
	{
		if (!BillingManager.visibleAds())
		{
			AdRequest request = new AdRequest.Builder().addTestDevice("508A07708C4B98EF64FAE0E6ABB5537D").build();
			interAd.loadAd(request);
		}
		TextView userName = new TextView(context);
		userName.setTypeface(Typeface.DEFAULT_BOLD);
		userName.setText(name);
		TextView messageBox = new TextView(context);
		messageBox.setTextColor(getResources().getColor(android.R.color.white));
		messageBox.setPadding(6, 6, 6, 6);
		messageBox.setTextSize(24);
		messageBox.setText(message);
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
		LinearLayout.LayoutParams.WRAP_CONTENT);

		lp1.weight = 1.0f;
		switch (type)
		{
			case 1:
			{
				lp1.gravity = Gravity.END;
				messageBox.setBackground(tintDrawable(getResources().getDrawable(R.drawable.chat2), ColorStateList
				.valueOf(getResources().getColor(R.color.colorPrimaryDark))));
				break;
			}
			default:
			{
				lp1.gravity = Gravity.START;
				messageBox.setBackground(tintDrawable(getResources().getDrawable(R.drawable.chat3), ColorStateList
				.valueOf(getResources().getColor(R.color.colorPrimary))));
			}
		}
		userName.setLayoutParams(lp1);
		messageBox.setLayoutParams(lp1);
		layout.addView(userName);
		layout.addView(messageBox);
		scrollView.fullScroll(ScrollView.FOCUS_DOWN);
		messageCount++;
		// The count includes the ADMIN warning, so an ad is tried on the 10th, 20th and later
		// boxes, and is skipped if none has finished loading.
		if (messageCount % 10 == 0 && !BillingManager.visibleAds() && interAd.isLoaded())
			interAd.show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Reusing the cached view keeps the drawn messages and the messaggi map across view
		// recreation, and avoids drawing the ADMIN warning twice.
		if (view == null)
		{
			messaggi = new HashMap<>();
			messageCount = 0;

			if (!BillingManager.visibleAds())
			{
				interAd = new InterstitialAd(getContext());
				interAd.setAdUnitId(getString(R.string.inter_domande));
				AdRequest request = new AdRequest.Builder().addTestDevice("508A07708C4B98EF64FAE0E6ABB5537D").build();
				interAd.loadAd(request);
			}

			// The split runs even when a stored name exists, so getUniqueID must already be
			// non-null here.
			String[] divisioni = Risultati.getUniqueID().split("-");

			SharedPreferences prefs = getActivity().getPreferences(Context.MODE_PRIVATE);
			userAnonID = prefs.getString("userAnonID", null);
			if (userAnonID == null)
			{
				// With 12345678-9abc-def0-1234-… this gives user + 12345678 + 9 + e + 3 + 1 =
				// user123456789e31; it is saved, so later launches reuse it.
				userAnonID = "user" + divisioni[0] + divisioni[1].substring(0, 1) + divisioni[2].substring(1, 2)
				+ divisioni[3].substring(2, 3) + divisioni[3].substring(0, 1);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("userAnonID", userAnonID);
				editor.apply();
			}

			view = inflater.inflate(R.layout.chat_fragment, container, false);
			layout = view.findViewById(R.id.layout1);
			scrollView = view.findViewById(R.id.scrollView);
			sendButton = view.findViewById(R.id.sendButton);
			messageArea = view.findViewById(R.id.messageArea);

			context = getContext();
			addMessageBox("ADMIN", getString(R.string.chat_warning), 2);
			messageArea.setHint(R.string.chat_hint);
			sendButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					String msg = messageArea.getText().toString();
					// Only the exact empty string is skipped; whitespace-only text is sent as it
					// is.
					if (!msg.equals(""))
					{
						FirebaseManager.aggiungiMessaggio(userAnonID, msg);
						messageArea.setText("");
					}
				}
			});
		}
		// Outside the cached-view branch, so every onCreateView reattaches; FirebaseManager keeps
		// only the first listener it ever received.
		FirebaseManager.addListenerMessaggi(new ChildEventListener()
		{
			public void onCancelled(DatabaseError databaseError)
			{
			}

			// The library delivers every existing child on attach, then each new one; keys are
			// seconds_user, so parti[1] is the sender, and malformed entries are ignored.
			public void onChildAdded(DataSnapshot dataSnapshot, String previousKey)
			{
				String key = dataSnapshot.getKey();
				if (key == null)
					return;
				String[] parti = key.split("_");
				Object valore = dataSnapshot.getValue();
				if (parti.length < 2 || !(valore instanceof String))
					return;
				String user = parti[1];
				String messaggio = (String) valore;

				if (!messaggi.containsKey(key))
				{
					if (user.equals(userAnonID))
					{
						addMessageBox(context.getString(R.string.tu), messaggio, 1);
					}
					else
					{
						addMessageBox(user, messaggio, 2);
					}
					// Posting defers the scroll until the new views are laid out, so the bottom
					// includes them.
					scrollView.post(new Runnable()
					{
						@Override
						public void run()
						{
							scrollView.fullScroll(ScrollView.FOCUS_DOWN);
						}
					});
					messaggi.put(key, messaggio);
				}
			}

			public void onChildChanged(DataSnapshot dataSnapshot, String previousKey)
			{
			}

			public void onChildMoved(DataSnapshot dataSnapshot, String previousKey)
			{
			}

			public void onChildRemoved(DataSnapshot dataSnapshot)
			{
			}
		});
		return view;
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
		// Detaches the stored listener so database events stop reaching addMessageBox once the
		// fragment leaves its activity.
		FirebaseManager.removeListenerMessaggi();
	}
}
