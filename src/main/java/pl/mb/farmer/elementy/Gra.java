/*
 * Runs a turn-based game whose shared state is static: the players, the round, the current index
 * and a win flag. next() moves to the next player, moves the shared views over to that player, can
 * roll the dice, and wakes a worker thread. The worker (run) waits for that signal, hides the dice
 * after a pause, and for a computer player makes every purchase it can, with pauses, before
 * telling the listener the round is over. save and load keep this state in SharedPreferences under
 * per-player keys. gracze must be filled before startGry, and stop ends the worker.
 */
package pl.mb.farmer.elementy;

import android.content.SharedPreferences;
import android.widget.TextView;

import pl.mb.farmer.GameActivity;
import pl.mb.farmer.R;

public class Gra implements Runnable,GraczListener{
	/**
	 * The active player; read by the worker thread and set on the UI thread, hence volatile.
	 */
	static public volatile Gracz gracz;
	static public boolean kupione;
	/**
	 * Number of players; next() wraps nr at this value, and save and load loop over it.
	 */
	static public int liczba=2;
	static public int runda;
	static public int nr;
	static public Gracz[] gracze;
	static public boolean win;
	static public int poziom=0;
	static public WinerList winer;
	public GameActivity activity;
	static public Kosci kosci;
	static public Thread thread;
	public volatile boolean run=true;
	public boolean zmiana;
	public Object lock=new Object();
	public GraListener listener;
	
	public Gra(GameActivity a,Kosci k){
		run=true;
		activity=a;
		kosci=k;
		listener=activity;
	}
	
	/**
	 * With rand true the game starts fresh: nr=-1 makes the first next() pick player 0 in round 1.
	 * With rand false the values set by load are kept.
	 */
	public void startGry(boolean rand){
		win=false;
		kosci.setPoziom(poziom);
		if (rand){
			nr=-1;
			runda=1;
		}
		
		// Each player reports its win back to this game.
		for (int i=0;i<gracze.length;i++)		
			gracze[i].setGraczListener(this);
		
		
		updateInfo();
		thread=new Thread(this);
		thread.start();		
	}
	
	/**
	 * Clears run before notifying, so a worker blocked in wait wakes up, sees run false and leaves
	 * its loop.
	 */
	public void stop(){
		run=false;
		synchronized (lock) {
			lock.notifyAll();
		}		
	}
	
	
	public void updateInfo() {
		TextView t=(TextView) activity.findViewById(R.id.textView2);
		t.setText(activity.getString(R.string.turn)+" "+runda+": ");
	}

	/**
	 * Example with liczba=2 and nr=1: nr becomes 2, which equals liczba, so runda goes up and nr
	 * goes back to 0. The old player is uninstalled before the new one is installed, so only one
	 * player is wired to the shared views. Setting zmiana under the lock hands exactly one turn to
	 * run().
	 */
	public Gracz next(boolean s){
		nr++;
		if (nr==liczba){
			runda++;
			nr=0;
			updateInfo();
		}
		if (gracz!=null)
			gracz.uninstal();
		
		gracz=gracze[nr];
		gracz.instal(activity);
		
		if (s){
			kosci.losuj();
			kosci.update(gracz);
			kosci.pokaz();
		}
		gracz.updateZakup();
		synchronized (lock) {
			zmiana=true;
			lock.notifyAll();
		}	
		return gracz;
	}	
	
	/**
	 * Per-player keys join the index and a letter, e.g. "G1Z3" is the count of animal 3 for player
	 * 1; commit writes synchronously.
	 */
	public static void save(SharedPreferences sp){
		SharedPreferences.Editor e=sp.edit();
		e.putBoolean("win", win);
		e.putInt("RUNDA", runda);
		e.putInt("NR", nr);
		e.putInt("LG", liczba);
		for (int i=0;i<liczba;i++){
			Gracz g=gracze[i];
			e.putString("G"+i+"N", g.name);
			e.putInt("G"+i+"P", g.punkty);
			e.putBoolean("G"+i+"U", g.user);
			e.putInt("G"+i+"C", g.color);
			for (int j=0;j<g.z.length;j++){
				e.putInt("G"+i+"Z"+j, g.z[j].ile);
			}
		}
		e.commit();
	}

	public static void load(SharedPreferences sp){
		win=sp.getBoolean("win", false);
		runda=sp.getInt("RUNDA", 0);
		// Stored one below the saved index so that the next() after load lands on the saved player
		// again.
		nr=sp.getInt("NR", 0)-1;
		liczba=sp.getInt("LG", 0);
		// If nothing was saved, LG defaults to 0 and the array is empty.
		gracze=new Gracz[liczba];
		Gracz g;
		for (int i=0;i<liczba;i++){
			g=new Gracz();
			gracze[i]=g;
			g.name=sp.getString("G"+i+"N", "Gracz "+(i+1));
			g.punkty=sp.getInt("G"+i+"P", 0);
			g.user=sp.getBoolean("G"+i+"U", false);
			g.color=sp.getInt("G"+i+"C",0);
			for (int j=0;j<g.z.length;j++){
				g.z[j].ile=sp.getInt("G"+i+"Z"+j, 0);
			}
		}
	}

	
	@Override
	public void run() {
		// The listener is the activity, so its callbacks are posted to the UI thread.
		if (listener!=null){
			activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					listener.graStart();
					
				}
			});			
		}
		while (run){
			synchronized (lock) {
				try {
					// Blocks until next() or stop(); a next() made while the worker was busy is
					// kept in zmiana, so its turn is not lost.
					while (!zmiana && run)
						lock.wait();
					zmiana=false;
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// Checked again because stop() also wakes the wait.
			if (!run)
				break;
			try {
				// Gives time for the dice to be seen before they are hidden.
				Thread.sleep(2000);
			} catch (InterruptedException e) {
			}
			
			activity.runOnUiThread(new Runnable() {
				public void run() {
					kosci.ukryj();
				}
			});
			
			// For a human player the loop only hides the dice and then waits for the next next().
			if (!gracz.user){
				gracz.updateZakup();
				if (gracz.moze_kupic()){
					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
					}
					// Checks types 0 to 7. Each purchase runs on the UI thread, and the 1.5 s
					// sleep lets the 500 ms purchase animation finish before the next check.
					for (int i=0;i<8;i++){
						if (gracz.moze_kupic(i)){
							final int co=i;
							activity.runOnUiThread(new Runnable() {
								public void run() {
									gracz.kupuj(co);
									gracz.update();
								}
							});
							try {
								Thread.sleep(1500);
							} catch (InterruptedException e) {
							}						
						}
					}
				}
				else{
					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
					}
				}	
				// Skipped when a win or stop() cleared run during the pauses.
				if (run)
					activity.runOnUiThread(new Runnable() {
						public void run() {
							if (listener!=null)
								listener.graczKoniecRundy();
						}
					});					
			}
		}		
	}

	@Override
	public void graczWygrywa(Gracz g) {
		if (listener!=null)
			listener.graczWygrywa(g);
	}

	/**
	 * Records the win for save and clears run, so the worker leaves at its next check.
	 */
	@Override
	public void graczWygrywa() {
		win=true;
		run=false;
		
	}

}
