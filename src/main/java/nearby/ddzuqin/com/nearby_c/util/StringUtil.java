/*
 * Static string helpers: emptiness checks that count the literal "null" as empty, regex validators
 * matched against the whole input, a ten-digit random number, and a three-hour earlier time.
 */
package nearby.ddzuqin.com.nearby_c.util;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

public class StringUtil
{
	public static final String	DEF_STR	= "";

	public static boolean isEmpty(String str)
	{
		// null, "" and "null" all count as empty.
		return TextUtils.isEmpty(str) || str.equals("null");
	}

	public static String convertedEmpty(String string)
	{
		return isEmpty(string) ? DEF_STR : string;
	}

	public static String convertedEmpty(String string, String def)
	{
		return !isEmpty(string) ? string : def;
	}

	/**
	 * 验证密码只能是字母和数字
	 * 
	 */
	public static boolean isNumerPwd(String str)
	{
		Pattern pattern = Pattern.compile("^[A-Za-z0-9]+$");
		return pattern.matcher(str).matches();
	}

	/**
	 * 验证输入的姓名只能是英文字母
	 * 
	 */
	public static boolean isName(String name)
	{
		Pattern pattern = Pattern.compile("^[A-Za-z]+$");
		return pattern.matcher(name).matches();
	}

	/**
	 * 验证只能是数字（不能全为0）
	 * 
	 */
	public static boolean isNumerPhone(String str)
	{
		// At least one non-zero digit is required: "007" passes, while "000" and "" fail.
		Pattern pattern = Pattern.compile("^[0-9]*[1-9][0-9]*$");
		return pattern.matcher(str).matches();
	}

	/***
	 * 生产10位随机数
	 */
	public static String RandomNumber()
	{

		// Math.random() lies in [0,1), so the factor lies in [1,10) and the truncated product lies
		// between 1000000000 and 9999999999, always ten digits.
		return (long) ((Math.random() * 9 + 1) * 1000000000) + "";

	}

	/***
	 * 判断身份证号码
	 */
	public static boolean idNUmber(String str)
	{
		// matches() needs the whole string to be exactly 15 or 18 digits, so an 18-character value
		// ending in a letter fails.
		Pattern pattern = Pattern.compile("\\d{15}|\\d{18}");
		return pattern.matcher(str).matches();
	}

	/***
	 * 判断姓名用户名2至10位（中文或字母）
	 */
	public static boolean isExistChinese(String str)
	{
		// matches() anchors both ends even without "$": the input must be 2 to 10 characters, each
		// in U+4E00–U+9FA5 or an ASCII letter.
		Pattern pattern = Pattern.compile("^[\\u4e00-\\u9fa5a-zA-Z]{2,10}");
		return pattern.matcher(str).matches();
	}
	
	public static String getTime(String freeDate, String freeTime) 
	{
		String date = freeDate.trim();
		String time = freeTime.trim();
		
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// freeTime is expected as "HH:mm" and ":00" supplies the seconds; the result is three
		// hours earlier, so "10:30" gives 07:30:00 on the same date, and a time before 03:00 rolls
		// back to the previous day. A parse failure returns null.
		String newdate_str = date + " " + time + ":00";
		String newdate = null;
		try
		{
			long nowTime = sdf.parse(newdate_str).getTime() - 3*3600*1000;
			newdate = sdf.format(new Date(nowTime));
		}
		catch(Exception e)
		{
			
		}
		
		return newdate;
	}
}
