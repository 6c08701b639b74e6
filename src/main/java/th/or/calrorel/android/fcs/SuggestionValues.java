/*
 * Result of a suggestion: urea, DAP and MOP amounts for a first and a second application, plus a
 * yield, all zero at construction.
 */
package th.or.calrorel.android.fcs;

public class SuggestionValues {
	
	public PrimaryIngredient firstApply, secondApply;
	public int yield;
	
	public SuggestionValues() {
		firstApply = new PrimaryIngredient();
		secondApply = new PrimaryIngredient();
		setYieldResult(0);
	}
	/**
	 * Writes into the existing firstApply object, so any caller holding that reference sees the
	 * change.
	 */
	public void setFirstApply(int aFertUrea, int aFertDAP, int aFertMOP) {
		firstApply.fertUrea = aFertUrea;
		firstApply.fertDAP = aFertDAP;
		firstApply.fertMOP = aFertMOP;
	}
	public void setSecondApply(int aFertUrea, int aFertDAP, int aFertMOP) {
		secondApply.fertUrea = aFertUrea;
		secondApply.fertDAP = aFertDAP;
		secondApply.fertMOP = aFertMOP;	
	}
	public void setYieldResult(int aValue) {
		yield = aValue;
	}

}
