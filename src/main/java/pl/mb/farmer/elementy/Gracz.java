/*
 * Holds one player's herd and connects it to the shared on-screen controls. Nine Zwierze slots are
 * indexed by animal type; types 5 and 6 have zero view ids and are skipped wherever the id arrays
 * are read. instal binds the slots to the activity's views for the active player, and uninstal
 * releases them. kup and sprzedaj take the cost at once, then start a flying animation; when it
 * ends, the bought amount is added and the available buttons are recomputed. updateZakup uses the
 * fixed price table, while a human player can also pick a source animal by click and trade using
 * its Zwierze price list.
 */
package pl.mb.farmer.elementy;

import android.app.Activity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import pl.mb.farmer.Arrow;
import pl.mb.farmer.R;

public class Gracz implements View.OnClickListener,Animation.AnimationListener{
	public String name;
	public int color;
	public int punkty;
	public boolean user;
	/**
	 * Parallel id arrays indexed by animal type; 0 marks the types that have no view.
	 */
	public int[] tv={R.id.ta0,R.id.ta1,R.id.ta2,R.id.ta3,R.id.ta4,0,0,R.id.ta5,R.id.ta6};
	public int[] iv={R.id.ia0,R.id.ia1,R.id.ia2,R.id.ia3,R.id.ia4,0,0,R.id.ia5,R.id.ia6};
	public int[] ivb={R.id.ia0b,R.id.ia1b,R.id.ia2b,R.id.ia3b,R.id.ia4b,0,0,R.id.ia5b,R.id.ia6b};
	public int[] f={R.id.f0,R.id.f1,R.id.f2,R.id.f3,R.id.f4,0,0,R.id.f7,R.id.f8};
	
	/**
	 * Example: isz[2]=1 with isi[2]=2 means type 2 costs two of type 1, and type 1 costs six of
	 * type 0. The value -1 makes type 0 unbuyable from this table.
	 */
	public int[] isz={-1,0,1,2,3,0,0,1,3};//typ kosztu
	public int[] isi={-1,6,2,3,2,0,0,1,1};//ilosci kosztu
	public View[] ivs=new View[9];
	public View[] frame=new View[9];
	/**
	 * Set by updateZakup: whether the price table allows buying each type.
	 */
	public boolean[] kupic=new boolean[9];
	public Zwierze[] z=new Zwierze[9];
	public boolean wygrana;
	public AnimationSet as; //win
	public TextView tvPkt;
	public View root;
	
	//anim
	ImageView ig;
	LinearLayout flyLayout,flyAnimLayout;
	TextView tanim;
	ImageView ianim;
	/**
	 * Source animal of an exchange picked by a human click; null when nothing is picked.
	 */
	Zwierze sel;
	/**
	 * Target type and amount added to it when the flying animation ends.
	 */
	int nr_zakup,ile_zakupu;

	public GraczListener gl;
	
	public Gracz(){
		for (int i=0;i<9;i++)
			z[i]=new Zwierze(i,this);
		wygrana=false;
	};
	
	public void setGraczListener(GraczListener l){
		gl=l;
	}
	
	/**
	 * The dog buttons follow poziom: 0 hides f7 and f8, 1 shows only f7, and higher values show
	 * both. Only human players get click listeners, and each listener's tag is its type index.
	 */
	public void instal(Activity activity) {
		sel=null;
		as=(AnimationSet) AnimationUtils.loadAnimation(activity, R.anim.win);
		
		View button7=activity.findViewById(R.id.f7);
		View button8=activity.findViewById(R.id.f8);
		if (Gra.poziom==0){
			button7.setVisibility(View.GONE);
			button8.setVisibility(View.GONE);
		}
		else if (Gra.poziom==1){
			button7.setVisibility(View.VISIBLE);
			button8.setVisibility(View.GONE);
		}
		else{
			button7.setVisibility(View.VISIBLE);
			button8.setVisibility(View.VISIBLE);
		}			
		
		for (int i=0;i<iv.length;i++){
			if (tv[i]!=0){
				z[i].tv=(TextView) activity.findViewById(tv[i]);
				z[i].iv=(ImageView) activity.findViewById(iv[i]);
				z[i].ivb=(ImageView) activity.findViewById(ivb[i]);
				z[i].ivb.setColorFilter(0xFFCCCCCC);
			}
		}
		update();
		activity.findViewById(R.id.f0).setBackgroundResource(R.drawable.kolo);
		for (int i=0;i<f.length;i++){
			if (f[i]!=0){
				View im=activity.findViewById(f[i]);
				if (user){
					im.setOnClickListener(this);
					im.setTag(i);
				}
				ivs[i]=im;
			}
		}
		TextView t=(TextView) activity.findViewById(R.id.textView1);
		t.setText(name);

		t=(TextView) activity.findViewById(R.id.textView3);
		t.setText(name);		
		
		tvPkt=(TextView) activity.findViewById(R.id.textView6);
		
		ig=(ImageView) activity.findViewById(R.id.ig);
		updateIcon(ig);
		
		flyLayout=(LinearLayout)activity.findViewById(R.id.anim);
		flyAnimLayout=(LinearLayout)activity.findViewById(R.id.anim2);
		tanim=(TextView)activity.findViewById(R.id.textView7);		
		ianim=(ImageView)activity.findViewById(R.id.ianim);		
		root=activity.findViewById(R.id.FrameLayout1);		
		
		Arrow s=(Arrow) activity.findViewById(R.id.arrow1);
		s.setGracz(this);
	}
	
	public void updateIcon(ImageView iv){
		if (user)
			iv.setImageResource(R.drawable.prayer_person);
		else
			iv.setImageResource(R.drawable.prayer_computer);
		iv.setColorFilter(color);
	}
	
	public void update(){
		for (int i=0;i<iv.length;i++)
			if (tv[i]!=0)
				z[i].update();
	}
	
	public void updatePunkty(){
		if (tvPkt!=null)
			tvPkt.setText(""+punkty);
	}
	
	public void add(int ile){
		punkty+=ile;
		updatePunkty();
	}

	/**
	 * Drops the view references and click listeners so that only the installed player is wired to
	 * the shared views.
	 */
	public void uninstal() {
		for (int i=0;i<iv.length;i++)
			if (tv[i]!=0){
				z[i].tv=null;
				z[i].iv=null;
				z[i].ivb=null;
			}
		for (int i=0;i<f.length;i++)
			if (f[i]!=0)
				if (ivs[i]!=null)
					ivs[i].setOnClickListener(null);
		tvPkt=null;
		flyLayout=null;
		flyAnimLayout=null;
		sel=null;
	}

	public void wilk(){
		for (int i=0;i<4;i++){
			z[i].ile=0;
			z[i].update();
		}		
	}
	
	/**
	 * Type PIES2 exists only at level 2 and PIES1 at any level other than 0; all other types
	 * always exist.
	 */
	public boolean jest(int i){
		if (i==Zwierze.PIES2)
			return Gra.poziom==2;
		else if (i==Zwierze.PIES1)
			return Gra.poziom!=0;
		return true;
	}
	
	/**
	 * A computer needs one more than the price, e.g. seven of type 0 rather than six for type 1,
	 * so it keeps one animal. The button highlight follows mozna_wymienic instead, and only human
	 * players can click it.
	 */
	public void updateZakup(){
		int plus=0;
		if (!user)
			plus=1;
		for (int i=0;i<f.length;i++){
			kupic[i]=false;
			if (f[i]!=0){
				if (isz[i]!=-1){
					int ile=z[isz[i]].ile;
					if (jest(i) && ile>=isi[i]+plus)
						kupic[i]=true;
					else
						kupic[i]=false;
				}
			
				if (ivs[i]!=null)
					if (mozna_wymienic(i)){
						ivs[i].setClickable(user);
						ivs[i].setBackgroundResource(R.drawable.kolo1);
					}
					else{
						ivs[i].setClickable(false);
						ivs[i].setBackgroundResource(R.drawable.kolo);
					}
			}
		}
	}
	
	
	/**
	 * True if any exchange exists: a buy needs at least its price, and a sell needs at least one
	 * animal.
	 */
	public boolean mozna_wymienic(int typ){
		ZwierzeKoszt[] zk=z[typ].getWymiana();
		if (zk!=null)
			for (int i=0;i<zk.length;i++){
				ZwierzeKoszt k=zk[i];
				if (k.kupno){
					if (z[typ].ile>=k.cena)
						return true;
				}
				else{
					if (z[typ].ile>0)
						return true;
				}
			}
		return false;
	}
	
	public boolean moze_kupic(){
		for (int i=f.length-1;i>-1;i--)
			if (f[i]!=0)
				if (kupic[i])
					return true;
		return false;
	}
	
	/**
	 * Buys the first affordable type; a dog is bought only while the player has none.
	 */
	public boolean kupuj(){		
		for (int i=0;i<f.length;i++)
			if (f[i]!=0)
				if (kupic[i]){
					if (i==Zwierze.PIES1 || i==Zwierze.PIES2){
						if (z[i].ile==0){
							kup(i);
							updateZakup();
							return true;
						}
					}
					else{
						kup(i);
						updateZakup();
						return true;
					}
				}
		return false;
	}	
	
	public boolean moze_kupic(int nr){		
		if (f[nr]!=0)
			if (kupic[nr])
				if (nr==Zwierze.PIES1 || nr==Zwierze.PIES2){
					if (z[nr].ile==0){
						return true;
					}
				}
				else
					return true;
		return false;
	}	
	
	public boolean kupuj(int nr){		
		if (f[nr]!=0){
			if (kupic[nr])
				if (nr==Zwierze.PIES1 || nr==Zwierze.PIES2){
					if (z[nr].ile==0){
						kup(nr);
						updateZakup();
						return true;
					}
				}
				else{
					kup(nr);
					updateZakup();
					return true;
				}
			return false;
		}
		return true;
	}
	
	/**
	 * With a source selected, the price comes from sel.getCena and is paid from sel; otherwise it
	 * comes from isz/isi. Points are added now, and the animal is added in onAnimationEnd.
	 */
	public void kup(int nr){
		if (sel!=null){
			int ile=z[sel.typ].ile;
			ZwierzeKoszt k=sel.getCena(nr);
			if (ile>=k.cena){
				sel.ile-=k.cena;
				sel.update();
				nr_zakup=nr;
				ile_zakupu=1;
				add(Zwierze.punkty[nr]);
				animate(sel.typ,nr,k.cena);
			}			
		}
		else{
			int ile=z[isz[nr]].ile;
			if (ile>=isi[nr]){
				z[isz[nr]].ile-=isi[nr];
				z[isz[nr]].update();
				nr_zakup=nr;
				ile_zakupu=1;
				add(Zwierze.punkty[nr]);
				animate(isz[nr],nr,isi[nr]);
			}
		}
	}

	/**
	 * Gives up one animal of sel for k.cena animals of type nr.
	 */
	public void sprzedaj(int nr){	
		if (sel.ile>0){
			ZwierzeKoszt k=sel.getCena(nr);
			sel.ile--;
			sel.update();
			nr_zakup=nr;
			ile_zakupu=k.cena;
			animate(sel.typ,nr,k.cena);			
		}	
	}
	
	/**
	 * Moves the overlay from the source image to the target image, raised by two thirds of the
	 * target height (integer math: a height of 90 gives 60), over 500 ms.
	 */
	public void animate(int from,int to,int ile){
		flyLayout.setVisibility(View.VISIBLE);
		ianim.setImageDrawable(z[from].iv.getDrawable());
		tanim.setText(""+ile);
		int[] p1=new int[2];
		int[] p2=new int[2];
		z[from].iv.getLocationOnScreen(p1);
		z[to].iv.getLocationOnScreen(p2);
		int dy=z[to].iv.getHeight()/3*2;
		TranslateAnimation an=new TranslateAnimation(p1[0], p2[0], p1[1]-dy, p2[1]-dy);
		an.setInterpolator(new AccelerateInterpolator());
		an.setDuration(500);
		an.setAnimationListener(this);
		flyAnimLayout.startAnimation(an);
	}
	
	/**
	 * A win needs at least one animal of each of types 0 to 4.
	 */
	public boolean wygrana(){
		for (int i=0;i<5;i++){
			if (z[i].ile==0)
				return false;
		}
		return true;
	}
	
	/**
	 * Tells the game first, so the worker stops, then spins each slot with a 100 ms stagger. The
	 * listener on slot 4 (offset 400 ms) reports the winner when its spin ends.
	 */
	public void updateWygrana(){
		wygrana=wygrana();
		if (wygrana && gl!=null){
			gl.graczWygrywa();
			Sound.play2(R.raw.win);
			for (int i=0;i<iv.length;i++){
				Animation as=new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				as.setFillBefore(false);
				as.setFillAfter(true);
				as.setDuration(500);
				as.setStartOffset(i*100);
				if (i==4){
					as.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
							
						}
						
						@Override
						public void onAnimationRepeat(Animation animation) {
							
						}
						
						@Override
						public void onAnimationEnd(Animation animation) {
							gl.graczWygrywa(Gracz.this);							
						}
					});
				}
				if (tv[i]!=0)
					z[i].iv.startAnimation(as);
			}				
		}
	}

	public void clearKolo(){
		for (int i=0;i<ivs.length;i++)
			if (ivs[i]!=null){
				ivs[i].setBackgroundResource(R.drawable.kolo);
				ivs[i].setClickable(false);
			}
	}
	
	/**
	 * Marks the source with kolo1 and each target the exchange can reach with kolo2.
	 */
	public void updateSel(){
		if (sel!=null){
			clearKolo();
			ivs[sel.typ].setBackgroundResource(R.drawable.kolo1);
			ivs[sel.typ].setClickable(true);
			ZwierzeKoszt[] zk=sel.getWymiana();
			for (int i=0;i<zk.length;i++){
				ZwierzeKoszt k=zk[i];
				if (k.kupno){
					if (z[sel.typ].ile>=k.cena){	
						ivs[k.typ].setBackgroundResource(R.drawable.kolo2);
						ivs[k.typ].setClickable(true);
					}
				}
				else{
					if (z[sel.typ].ile>0){
						ivs[k.typ].setBackgroundResource(R.drawable.kolo2);
						ivs[k.typ].setClickable(true);
					}
				}		
			}
		}		
	}
	
	@Override
	public void onClick(View v) {
		// The first click picks the source, and clicking it again deselects it. A higher type buys
		// from the source and a lower one sells, e.g. source 1 and click 3 gives kup(3), paid in
		// type 1.
		int nr=(Integer) v.getTag();
		if (sel==null){
			sel=z[nr];
			updateSel();
		}
		else{
			if (sel.typ==nr){
				sel=null;
				clearKolo();
				updateZakup();				
			}
			else{
				if (nr>sel.typ)
					kup(nr);
				else				
					sprzedaj(nr);
			}
		}
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		flyLayout.setVisibility(View.GONE);
		z[nr_zakup].ile+=ile_zakupu;
		z[nr_zakup].update();
		z[nr_zakup].play();
		if (sel!=null){
			if (mozna_wymienic(sel.typ)){
				updateSel();
			}
			else{
				sel=null;
				updateZakup();
			}
		}
		else
			updateZakup();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}
}
