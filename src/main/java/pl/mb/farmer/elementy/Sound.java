package pl.mb.farmer.elementy;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Plays raw sounds from cnt while on is set; play2 has a player of its own, so a short sound
 * doesn't cut the win tune.
 */
public class Sound {
	public static Context cnt;
	public static boolean on=true;
	static MediaPlayer player,player2;

	public static void play(int id){
		player=start(player,id);
	}

	public static void play2(int id){
		player2=start(player2,id);
	}

	static MediaPlayer start(MediaPlayer old,int id){
		// With sound off nothing is released or started, so the last player stays in the field.
		if (!on) return old;
		if (old!=null) old.release();
		// create gives null if it fails; the field then becomes null.
		MediaPlayer mp=MediaPlayer.create(cnt,id);
		if (mp!=null){
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer m) {
					m.release();
				}
			});
			mp.start();
		}
		return mp;
	}
}
