/*
 * Holds one detected blow event (its kind, a flag and a level), overwritten in place by
 * setBlowPattern so one object can be reused.
 */
package com.weldebex.android.casualgame.blowmeter;

/**
 * 분석된 :불기 패턴
 * 
 *
 */
public class BlowPattern {
	
	public static final int BLOW = 1; // "후" 불기 패턴
	public static final int LONGER = 2; // 길게 불기 패턴
	
	private int mType = 0;
	private boolean isBlow = false;
	
	private int mDecibel = 0;
	
	public void setBlowPattern(int type, boolean b, int decibel) {
		
		this.mType = type;
		this.isBlow = b;
		this.mDecibel = decibel;
		
	}
	
	public int getType() {
		
		return mType;
	}
	
	public int getDecibel() {
		
		return mDecibel;
	}
	
	public boolean isBlow() {
		
		return isBlow;
	}
	
	@Override
	public String toString() {
		
		String toString = "NULL";
		
		// Only BLOW has a name; LONGER and the unset type 0 both print "NULL".
		switch (mType) {
		case BLOW:
			toString = "BLOW";
			break;
		}
		
		return toString;
	}

}
