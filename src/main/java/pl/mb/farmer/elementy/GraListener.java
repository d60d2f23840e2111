/*
 * Game events, delivered on the UI thread: start, round end, winner.
 */
package pl.mb.farmer.elementy;

public interface GraListener {
	public void graczWygrywa(Gracz gracz);
	public void graczKoniecRundy();
	public void graStart();
}
