/*
 * Describes one exercise entry: a serial number, category, code and two names, a stdMets value,
 * and three intensity labels with matching factors. It also holds distance, set and count factors,
 * a modify date and a save count. Unlike the other value types in this package it is not
 * Serializable, and its numbers are primitives that read 0 until set.
 */
package bodykey.base.interfaces;

public class Exercise {
	/**
	 * sn defaults to 0 as a primitive, so an unset entry cannot be told apart from one whose
	 * serial is 0.
	 */
	private int sn;
	private String exeCate;
	private String exeCode;
	private String exeName;
	private String exeName_en;
	private float stdMets;
	/**
	 * Each exeIntensityTxtN label shares its suffix with exeIntensityFactorN; only the names tie
	 * each pair together, so keep both in step when adding a level.
	 */
	private String exeIntensityTxt1;
	private String exeIntensityTxt2;
	private String exeIntensityTxt3;
	private float exeIntensityFactor1;
	private float exeIntensityFactor2;
	private float exeIntensityFactor3;
	/**
	 * The leading e is part of the field name and carries into geteExeDistanceFactor and
	 * seteExeDistanceFactor.
	 */
	private float eExeDistanceFactor;
	private float exeSetFactor;
	private float exeCountFactor;
	/**
	 * A plain string in whatever format the setter received.
	 */
	private String modifyDate;
	/**
	 * Primitive int starting at 0; setSaveCnt overwrites it, and nothing here increments it.
	 */
	private int saveCnt;
	
	
	public int getSaveCnt() {
		return saveCnt;
	}
	public void setSaveCnt(int saveCnt) {
		this.saveCnt = saveCnt;
	}
	public int getSn() {
		return sn;
	}
	public void setSn(int sn) {
		this.sn = sn;
	}
	public String getExeCate() {
		return exeCate;
	}
	public void setExeCate(String exeCate) {
		this.exeCate = exeCate;
	}
	public String getExeCode() {
		return exeCode;
	}
	public void setExeCode(String exeCode) {
		this.exeCode = exeCode;
	}
	public String getExeName() {
		return exeName;
	}
	public void setExeName(String exeName) {
		this.exeName = exeName;
	}
	public String getExeName_en() {
		return exeName_en;
	}
	public void setExeName_en(String exeName_en) {
		this.exeName_en = exeName_en;
	}
	public float getStdMets() {
		return stdMets;
	}
	public void setStdMets(float stdMets) {
		this.stdMets = stdMets;
	}
	public String getExeIntensityTxt1() {
		return exeIntensityTxt1;
	}
	public void setExeIntensityTxt1(String exeIntensityTxt1) {
		this.exeIntensityTxt1 = exeIntensityTxt1;
	}
	public String getExeIntensityTxt2() {
		return exeIntensityTxt2;
	}
	public void setExeIntensityTxt2(String exeIntensityTxt2) {
		this.exeIntensityTxt2 = exeIntensityTxt2;
	}
	public String getExeIntensityTxt3() {
		return exeIntensityTxt3;
	}
	public void setExeIntensityTxt3(String exeIntensityTxt3) {
		this.exeIntensityTxt3 = exeIntensityTxt3;
	}
	public float getExeIntensityFactor1() {
		return exeIntensityFactor1;
	}
	public void setExeIntensityFactor1(float exeIntensityFactor1) {
		this.exeIntensityFactor1 = exeIntensityFactor1;
	}
	public float getExeIntensityFactor2() {
		return exeIntensityFactor2;
	}
	public void setExeIntensityFactor2(float exeIntensityFactor2) {
		this.exeIntensityFactor2 = exeIntensityFactor2;
	}
	public float getExeIntensityFactor3() {
		return exeIntensityFactor3;
	}
	public void setExeIntensityFactor3(float exeIntensityFactor3) {
		this.exeIntensityFactor3 = exeIntensityFactor3;
	}
	public float geteExeDistanceFactor() {
		return eExeDistanceFactor;
	}
	public void seteExeDistanceFactor(float eExeDistanceFactor) {
		this.eExeDistanceFactor = eExeDistanceFactor;
	}
	public float getExeSetFactor() {
		return exeSetFactor;
	}
	public void setExeSetFactor(float exeSetFactor) {
		this.exeSetFactor = exeSetFactor;
	}
	public float getExeCountFactor() {
		return exeCountFactor;
	}
	public void setExeCountFactor(float exeCountFactor) {
		this.exeCountFactor = exeCountFactor;
	}
	public String getModifyDate() {
		return modifyDate;
	}
	public void setModifyDate(String modifyDate) {
		this.modifyDate = modifyDate;
	}
}
