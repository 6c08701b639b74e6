/*
 * Amounts of urea, DAP and MOP as three public integers, zero by default.
 */
package th.or.calrorel.android.fcs;

public class PrimaryIngredient {
	public int fertUrea, fertDAP, fertMOP;
	
	public PrimaryIngredient() {
		this(0,0,0);
	}
	public PrimaryIngredient(int aUrea, int aDAP, int aMOP) {
		fertUrea = aUrea;
		fertDAP = aDAP;
		fertMOP = aMOP;			
	}
}
