/*
 * Holds a named score; compareTo puts higher punkty first, so sorting gives descending scores.
 */
package pl.mb.farmer.elementy;

public class Winer implements Comparable<Winer> {
	public String name;
	public int punkty;
	@Override
	public int compareTo(Winer another) {
		return punkty>another.punkty ? -1 : 
			   (punkty==another.punkty ? 0 : 1);
	}
	

}
