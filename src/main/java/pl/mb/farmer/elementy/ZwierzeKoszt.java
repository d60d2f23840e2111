/*
 * Pairs an animal type index with a cena count and a kupno flag.
 */
package pl.mb.farmer.elementy;

public class ZwierzeKoszt {
	public int typ,cena;
	public boolean kupno;
	
	public ZwierzeKoszt(int typ, int cena, boolean kupno) {
		this.typ=typ;
		this.cena=cena;
		this.kupno=kupno;
	}

}
