/*
 * Holds one weekly time-window schedule (a switch flag, seven weekday flags, and a start and end
 * time) and converts it to and from a single packed 32-bit int. calcTiming packs the fields, and
 * setDefense unpacks such an int back into them and also stores the index it is given. Both use
 * the same bit layout, so the days survive a round trip and the times do too, apart from the
 * adjustments setDefense makes at its end. makeWeekString, makeStartTime and makeEndTime render
 * the current fields as text. The Boolean fields all start false and are unboxed in those methods,
 * so setting one to null makes them throw NullPointerException.
 */
package com.welteren.wxtong.entity;

public class TimingProtectionInfo {
	
	private Boolean bIsModifyFlag;//标识定时保护是否被修改了
	/**
	 * Set only by its setter or by setDefense; calcTiming does not encode it.
	 */
	private int	iDefenseIndex;
	private Boolean bIsSwitch;
	private Boolean bIsSelectMonday;
	private Boolean bIsSelectTuesday;
	private Boolean bIsSelectWednesday;
	private Boolean bIsSelectThursday;
	private Boolean bIsSelectFriday;
	private Boolean bIsSelectSaturday;
	private Boolean bIsSelectSunday;
	
	/**
	 * After setDefense an hour can be 24, so these are not limited to 0-23.
	 */
	private int		iStartHourOfDay;
	private int		iStartMinute;
	private int		iEndHourOfDay;
	private int		iEndMinute;
	
	public TimingProtectionInfo() {
		
		bIsModifyFlag = false; 
		
		bIsSwitch = false;
		bIsSelectMonday = false;
		bIsSelectTuesday = false;
		bIsSelectWednesday = false;
		bIsSelectThursday = false;
		bIsSelectFriday = false;
		bIsSelectSaturday = false;
		bIsSelectSunday = false;
		
		iStartHourOfDay = 0;
		iStartMinute = 0;
		iEndHourOfDay = 0;
		iEndMinute = 0;
	}
	
	public Boolean getbIsModifyFlag() {
		return bIsModifyFlag;
	}

	public void setbIsModifyFlag(Boolean bIsModifyFlag) {
		this.bIsModifyFlag = bIsModifyFlag;
	}

	public int getiDefenseIndex() {
		return iDefenseIndex;
	}

	public void setiDefenseIndex(int iDefenseIndex) {
		this.iDefenseIndex = iDefenseIndex;
	}
	
	public Boolean getbIsSwitch() {
		return bIsSwitch;
	}
	public void setbIsSwitch(Boolean bIsSwitch) {
		this.bIsSwitch = bIsSwitch;
	}
	public void notbIsSwitch() {
		this.bIsSwitch = !this.bIsSwitch;
	}
	public Boolean getbIsSelectMonday() {
		return bIsSelectMonday;
	}
	public void setbIsSelectMonday(Boolean bIsSelectMonday) {
		this.bIsSelectMonday = bIsSelectMonday;
	}
	public void notbIsSelectMonday() {
		this.bIsSelectMonday = !this.bIsSelectMonday;
	}
	public Boolean getbIsSelectTuesday() {
		return bIsSelectTuesday;
	}
	public void setbIsSelectTuesday(Boolean bIsSelectTuesday) {
		this.bIsSelectTuesday = bIsSelectTuesday;
	}
	public void notbIsSelectTuesday() {
		this.bIsSelectTuesday = !this.bIsSelectTuesday;
	}
	public Boolean getbIsSelectWednesday() {
		return bIsSelectWednesday;
	}
	public void setbIsSelectWednesday(Boolean bIsSelectWednesday) {
		this.bIsSelectWednesday = bIsSelectWednesday;
	}
	public void notbIsSelectWednesday() {
		this.bIsSelectWednesday = !this.bIsSelectWednesday;
	}
	public Boolean getbIsSelectThursday() {
		return bIsSelectThursday;
	}
	public void setbIsSelectThursday(Boolean bIsSelectThursday) {
		this.bIsSelectThursday = bIsSelectThursday;
	}
	public void notbIsSelectThursday() {
		this.bIsSelectThursday = !this.bIsSelectThursday;
	}
	public Boolean getbIsSelectFriday() {
		return bIsSelectFriday;
	}
	public void setbIsSelectFriday(Boolean bIsSelectFriday) {
		this.bIsSelectFriday = bIsSelectFriday;
	}
	public void notbIsSelectFriday() {
		this.bIsSelectFriday = !this.bIsSelectFriday;
	}
	public Boolean getbIsSelectSaturday() {
		return bIsSelectSaturday;
	}
	public void setbIsSelectSaturday(Boolean bIsSelectSaturday) {
		this.bIsSelectSaturday = bIsSelectSaturday;
	}
	public void notbIsSelectSaturday() {
		this.bIsSelectSaturday = !this.bIsSelectSaturday;
	}
	public Boolean getbIsSelectSunday() {
		return bIsSelectSunday;
	}
	public void setbIsSelectSunday(Boolean bIsSelectSunday) {
		this.bIsSelectSunday = bIsSelectSunday;
	}
	public void notbIsSelectSunday() {
		this.bIsSelectSunday = !this.bIsSelectSunday;
	}
	
	public int getiStartHourOfDay() {
		return iStartHourOfDay;
	}
	public void setiStartHourOfDay(int iStartHourOfDay) {
		this.iStartHourOfDay = iStartHourOfDay;
	}
	public int getiStartMinute() {
		return iStartMinute;
	}
	public void setiStartMinute(int iStartMinute) {
		this.iStartMinute = iStartMinute;
	}
	public int getiEndHourOfDay() {
		return iEndHourOfDay;
	}
	public void setiEndHourOfDay(int iEndHourOfDay) {
		this.iEndHourOfDay = iEndHourOfDay;
	}
	public int getiEndMinute() {
		return iEndMinute;
	}
	public void setiEndMinute(int iEndMinute) {
		this.iEndMinute = iEndMinute;
	}
	
	/**
	 * Lists the selected days in Sunday-to-Saturday order, each followed by a space, so the result
	 * has a trailing space and is empty when no day is selected.
	 */
	public String makeWeekString() {
		String strWeek = "";
		if (bIsSelectSunday) strWeek += "星期日 ";
		if (bIsSelectMonday) strWeek += "星期一 ";
		if (bIsSelectTuesday) strWeek += "星期二 ";
		if (bIsSelectWednesday) strWeek += "星期三 ";
		if (bIsSelectThursday) strWeek += "星期四 ";
		if (bIsSelectFriday) strWeek += "星期五 ";
		if (bIsSelectSaturday) strWeek += "星期六 ";
		return strWeek;
	}
	/**
	 * Zero-pads both parts, e.g. hour 8 and minute 5 give 08:05.
	 */
	public String makeStartTime() {
		return String.format("%02d:%02d", iStartHourOfDay, iStartMinute);
	}
	public String makeEndTime() {
		return String.format("%02d:%02d", iEndHourOfDay, iEndMinute);
	}
	
	/**
	 * Packs from the top: bit 31 is 1 when the switch is off, bits 30 down to 24 are Saturday down
	 * to Sunday, bits 23-12 hold the end time and bits 11-0 the start time, each in minutes since
	 * midnight. With the switch off, every field is stored inverted, so a day bit is 1 for an
	 * unselected day. With the switch on, the fields are stored as they are. A switched-off
	 * schedule therefore always returns a negative int.
	 */
	public int calcTiming() {
		{
			int iTiming = 1;
			if (bIsSwitch) {
				iTiming = 0;
			}
			// Each step shifts before adding, so Saturday, written first, lands in the highest day
			// bit; a bit is 1 when the day flag equals the switch flag.
			iTiming <<= 1;if( !(bIsSelectSaturday ^ bIsSwitch) ) iTiming += 1;//六
			iTiming <<= 1;if( !(bIsSelectFriday ^ bIsSwitch) ) iTiming += 1;//五
			iTiming <<= 1;if( !(bIsSelectThursday ^ bIsSwitch) ) iTiming += 1;//四
			iTiming <<= 1;if( !(bIsSelectWednesday ^ bIsSwitch) ) iTiming += 1;//三			
			iTiming <<= 1;if( !(bIsSelectTuesday ^ bIsSwitch) ) iTiming += 1;//二
			iTiming <<= 1;if( !(bIsSelectMonday ^ bIsSwitch) ) iTiming += 1;//一
			iTiming <<= 1;if( !(bIsSelectSunday ^ bIsSwitch) ) iTiming += 1;//日
			if ( !bIsSwitch ) {
				// Only 12 bits are kept, so minutes reach at most 4095; e.g. 08:30 is 510, stored
				// inverted as 4095 - 510 = 3585.
				iTiming <<= 12;iTiming += ~(iEndHourOfDay*60 + iEndMinute) & 0x0fff;//结束
				iTiming <<= 12;iTiming += ~(iStartHourOfDay*60 + iStartMinute) & 0x0fff;//开始
			} else {
				iTiming <<= 12;iTiming += (iEndHourOfDay*60 + iEndMinute) & 0x0fff;//结束
				iTiming <<= 12;iTiming += (iStartHourOfDay*60 + iStartMinute) & 0x0fff;//开始
			}
			return iTiming;
		}
	}
	/**
	 * Reverses calcTiming's layout from the low end, dividing by the growing power of two in
	 * ulTemp and taking remainders, then adjusts the decoded times.
	 */
	public void setDefense(int iDefense, int iDefenseIndex) {
		this.iDefenseIndex = iDefenseIndex;
		
		int ulTemp = 1;
		
		{
			// An arithmetic shift gives -1 for a negative input and 0 otherwise; -1 % 2 is -1, so
			// abs yields 1 exactly when the sign bit is set, meaning the switch is off.
			int iSwitch = Math.abs( (iDefense>>31)%2 );
			
			if ( 1 == iSwitch ) {
				bIsSwitch = false;
			} else {
				bIsSwitch = true;
			}
			
			// Clearing the sign bit keeps the following divisions and remainders non-negative.
			iDefense &= 0x7fffffff;
			
			// e.g. 3585 with the switch off inverts back to 510, which becomes 8 h 30 min below.
			int iValue = iDefense%4096;
			if ( !bIsSwitch ) {
				iValue = (~iValue)&0x0fff;
			
			}
			iValue = iValue&0x0fff;
			
			
			iStartHourOfDay = iValue/60;
			iStartMinute = iValue%60;
			{//结束
				ulTemp <<= 12;
				iValue = (iDefense/ulTemp)%4096;
				if ( !bIsSwitch ) {
					iValue = (~iValue)&0x0fff;
				}
				iValue = iValue&0x0fff;
			}
			iEndHourOfDay = iValue/60;
			iEndMinute = iValue%60;
			
			// A day is selected when its bit differs from iSwitch, matching calcTiming: with the
			// switch off, a 0 bit means selected.
			ulTemp <<= 12;bIsSelectSunday = ( iSwitch != ((iDefense/ulTemp)%2) );//日 
			ulTemp <<= 1;bIsSelectMonday = ( iSwitch != ((iDefense/ulTemp)%2) );//一
			ulTemp <<= 1;bIsSelectTuesday = ( iSwitch != ((iDefense/ulTemp)%2) );//二
			ulTemp <<= 1;bIsSelectWednesday = ( iSwitch != ((iDefense/ulTemp)%2) );//三
			ulTemp <<= 1;bIsSelectThursday = ( iSwitch != ((iDefense/ulTemp)%2) );//四
			ulTemp <<= 1;bIsSelectFriday = ( iSwitch != ((iDefense/ulTemp)%2) );//五
			ulTemp <<= 1;bIsSelectSaturday = ( iSwitch != ((iDefense/ulTemp)%2) );//六
			
		}
		
		// A stored 0 comes back as 24:00, while a stored 1440 decodes to hour 24, fails the first
		// test and falls to 00:00; any hour above 23 (up to 68 from 4095 minutes) is likewise
		// reset.
		if ((0==iStartHourOfDay)&&(0==iStartMinute)) {
			iStartHourOfDay = 24;
			iStartMinute = 0;
		}else if ((iStartHourOfDay>23)||(iStartMinute>59)) {
			iStartHourOfDay = 0;
			iStartMinute = 0;
		}
		
		if ((0==iEndHourOfDay)&&(0==iEndMinute)) {
			iEndHourOfDay = 24;
			iEndMinute = 0;
		}else if ((iEndHourOfDay>23)||(iEndMinute>59)) {
			iEndHourOfDay = 0;
			iEndMinute = 0;
		}
	}
	
}
