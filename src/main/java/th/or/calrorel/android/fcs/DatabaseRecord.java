/*
 * Plain holder of N, P, K and yield integers; the empty constructor sets all four to zero.
 */
package th.or.calrorel.android.fcs;

public class DatabaseRecord {
	public int N, P, K;
	public int yield;

	public DatabaseRecord() {
		this(0, 0, 0, 0);
	}
	public DatabaseRecord(int aN, int aP, int aK, int aYield) {
		this.N = aN;
		this.P = aP;
		this.K = aK;
		this.yield = aYield;
	}
}
