package com.calsania.t4j;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class TBlogResponse {
    /**
     * Cache of one formatter per format string, shared by all callers; parseDate holds the class
     * lock while it reads and fills it.
     */
    private static Map<String, SimpleDateFormat> formatMap = new HashMap<String, SimpleDateFormat>();

    /**
     * parseDate() method is not thread safe, so make it synchronized.
     *
     * @param str string to be parsed
     * @param format parsing format
     * @return parsed Date
     * @throws TBlogException when the specified String cannot be parsed.
     */

    protected static synchronized Date parseDate(String str, String format) throws TBlogException {

        // Null, empty and the literal text "null" all yield a null Date instead of an exception.
        if(str!=null&&!"".equals(str)&&!"null".equals(str)){
        	SimpleDateFormat sdf = formatMap.get(format);
        	if (null == sdf) {
	            sdf = new SimpleDateFormat(format, Locale.ENGLISH);
	            // Parsed text is read as GMT, so "Mon, 10 Jan 2011 10:23:26" means 10:23:26 UTC.
	            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));//makes {"Date": "Mon, 10 Jan 2011 10:23:26 GMT"}
	            formatMap.put(format, sdf);
	        }
        	try {
	            // A SimpleDateFormat keeps state while parsing, so each cached instance is locked
	            // per call.
	            synchronized (sdf) {
	                return sdf.parse(str);
	            }
	        } catch (ParseException pe) {
	            throw new TBlogException("Unexpected format(" + str
	                    + ") returned from t.163.com");
	        }
        }else{
        	return null;
        }
        
    }

}
