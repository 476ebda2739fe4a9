package com.alvavia.xplatform.data.util;

import java.util.Calendar;
import java.util.Date;

/**
 * java.util.Date 값을 날짜 또는 시간 값으로 바꿔주는 클래스이다.
 * 호출마다 Calendar를 새로 만들므로 여러 스레드가 한 인스턴스를 함께 써도 된다.
 */
class DateTypeConverter {

    /**
     * 날짜는 그대로 두고 시간을 0으로 만든다.
     * @param value 날짜 값
     * @return 시간이 0인 날짜, value가 null이면 null
     */
    public Date toDate(Date value) {
        if (value == null) {
            return null;
        }
        // Calendar.getInstance uses the default time zone, so the result is local midnight, not
        // GMT midnight.
        Calendar cal = Calendar.getInstance();
        cal.setTime(value);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }

    /**
     * 시간은 그대로 두고 날짜를 1970-01-01로 만든다.
     * @param value 날짜 값
     * @return 1970-01-01의 같은 시각, value가 null이면 null
     */
    public Date toTime(Date value) {
        if (value == null) {
            return null;
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(value);
        // Only year, month and day are set. For example, 13:45:10.250 on any day becomes
        // 13:45:10.250 local time on 1970-01-01.
        cal.set(1970, Calendar.JANUARY, 1);
        return cal.getTime();
    }
}
