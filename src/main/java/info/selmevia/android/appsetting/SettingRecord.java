/*
 * Holds one settings row as plain fields that mirror the table columns. It is filled either by the
 * 19-argument constructor or by the no-argument constructor followed by setters. The xml text can
 * also be turned into an AppSettings object kept in parsedXml. SettingDatabase never reads or
 * writes parsedXml.
 */
package info.selmevia.android.appsetting;

public class SettingRecord
{
	/**
	 * The fields are package-private, so other classes in this package can read and write them
	 * directly without going through the setters.
	 */
	int id;
	String name;
	String packageName;
	long enableNum;
	long orientationNum;
	long systemVolumeNum;
	long musicVolumeNum;
	long ringtoneVolumeNum;
	long notifyVolumeNum;
	long screenBrightnessNum;
	long awakeNum;
	long wifiNum;
	long btNum;
	long vibrateNum;
	long silentNum;
	long autoBrightnessNum;
	String xml;
	String createDate;
	String modifyDate;
	
	/**
	 * Starts as null and stays null until parseXml or clearParsedXml runs, since neither
	 * constructor sets it.
	 */
	private AppSettings parsedXml;

	/**
	 * Leaves every number at 0 and every string, including parsedXml, at null until setters run.
	 */
	public SettingRecord()
	{

	}

	public void setEnableNum(long enableNum) {
		this.enableNum = enableNum;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setModifyDate(String modifyDate) {
		this.modifyDate = modifyDate;
	}

	public void setMusicVolumeNum(long musicVolumeNum) {
		this.musicVolumeNum = musicVolumeNum;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNotifyVolumeNum(long notifyVolumeNum) {
		this.notifyVolumeNum = notifyVolumeNum;
	}

	public void setOrientationNum(long orientationNum) {
		this.orientationNum = orientationNum;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setRingtoneVolumeNum(long ringtoneVolumeNum) {
		this.ringtoneVolumeNum = ringtoneVolumeNum;
	}

	public void setScreenBrightnessNum(long screenBrightnessNum) {
		this.screenBrightnessNum = screenBrightnessNum;
	}

	public void setSilentNum(long silentNum) {
		this.silentNum = silentNum;
	}

	public void setSystemVolumeNum(long systemVolumeNum) {
		this.systemVolumeNum = systemVolumeNum;
	}

	public void setVibrateNum(long vibrateNum) {
		this.vibrateNum = vibrateNum;
	}

	public void setWifiNum(long wifiNum) {
		this.wifiNum = wifiNum;
	}

	public void setXml(String xml) {
		this.xml = xml;
	}

	public long getAutoBrightnessNum() {
		return autoBrightnessNum;
	}

	public long getAwakeNum() {
		return awakeNum;
	}

	public long getBtNum() {
		return btNum;
	}

	public String getCreateDate() {
		return createDate;
	}

	public long getEnableNum() {
		return enableNum;
	}
	
	/**
	 * Returns null for a record that has never been parsed or cleared, such as one just loaded by
	 * SettingDatabase.
	 */
	public AppSettings getParsedXml() {
		return parsedXml;
	}

	public int getId() {
		return id;
	}

	public String getModifyDate() {
		return modifyDate;
	}

	public long getMusicVolumeNum() {
		return musicVolumeNum;
	}

	public String getName() {
		return name;
	}

	public long getNotifyVolumeNum() {
		return notifyVolumeNum;
	}

	public long getOrientationNum() {
		return orientationNum;
	}

	public String getPackageName() {
		return packageName;
	}

	public long getRingtoneVolumeNum() {
		return ringtoneVolumeNum;
	}

	public long getScreenBrightnessNum() {
		return screenBrightnessNum;
	}

	public long getSilentNum() {
		return silentNum;
	}

	public long getSystemVolumeNum() {
		return systemVolumeNum;
	}

	public long getVibrateNum() {
		return vibrateNum;
	}

	public long getWifiNum() {
		return wifiNum;
	}

	public String getXml() {
		return xml;
	}
	
	/**
	 * Builds a new AppSettings from the current xml text. setXml does not refresh it, so call this
	 * again after changing xml.
	 */
	public void parseXml(){
		parsedXml = new AppSettings(this.xml);
	}
	
	/**
	 * Replaces the parsed value with an AppSettings built without any text rather than setting it
	 * to null, so getParsedXml is non-null afterwards.
	 */
	public void clearParsedXml(){
		parsedXml = new AppSettings();
	}

	public void setAutoBrightnessNum(long autoBrightnessNum) {
		this.autoBrightnessNum = autoBrightnessNum;
	}

	public void setAwakeNum(long awakeNum) {
		this.awakeNum = awakeNum;
	}

	public void setBtNum(long btNum) {
		this.btNum = btNum;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	
	/**
	 * Sets every stored field in column order, as getById and getByPackage do, and leaves
	 * parsedXml null.
	 */
	public SettingRecord(int id, String name, String packageName, long enableNum, long orientationNum,
			long systemVolumeNum, long musicVolumeNum, long ringtoneVolumeNum,
			long notifyVolumeNum, long screenBrightnessNum, long awakeNum,
			long wifiNum, long btNum, long vibrateNum, long silentNum,
			long autoBrightnessNum, String xml, String createDate,
			String modifyDate) {
		
		this.id = id;
		this.name = name;
		this.packageName = packageName;
		this.enableNum = enableNum;
		this.orientationNum = orientationNum;
		this.systemVolumeNum = systemVolumeNum;
		this.musicVolumeNum = musicVolumeNum;
		this.ringtoneVolumeNum = ringtoneVolumeNum;
		this.notifyVolumeNum = notifyVolumeNum;
		this.screenBrightnessNum = screenBrightnessNum;
		this.awakeNum = awakeNum;
		this.wifiNum = wifiNum;
		this.btNum = btNum;
		this.vibrateNum = vibrateNum;
		this.silentNum = silentNum;
		this.autoBrightnessNum = autoBrightnessNum;
		this.xml = xml;
		this.createDate = createDate;
		this.modifyDate = modifyDate;
	}

}
