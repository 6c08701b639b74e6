/*
 * Mutable N-P-K triple; other formulas can be added to it or taken from it in place.
 */
package th.or.calrorel.android.fcs;

public class FertilizerFormula {
	public int N, P, K;
	
	public FertilizerFormula() {
		this(0,0,0);
	}
	public FertilizerFormula(int aN, int aP, int aK) {
		this.N = aN;
		this.P = aP;
		this.K = aK;
	}
	public void add(FertilizerFormula aRecord) {
		this.N += aRecord.N;
		this.P += aRecord.P;
		this.K += aRecord.K;
	}
	/**
	 * Subtracts each component but clamps at zero, so 10 minus 15 gives 0, not -5; equal values
	 * also give 0.
	 */
	public void sub(FertilizerFormula aRecord) {
		if (this.N <= aRecord.N) this.N = 0;
		else this.N -= aRecord.N;
		if (this.P <= aRecord.P) this.P = 0;
		else this.P -= aRecord.P;
		if (this.K <= aRecord.K) this.K = 0;
		else this.K -= aRecord.K;
	}	
}
