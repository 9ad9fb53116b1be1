/*
 * Mutable holder for a year, month, day and week as plain ints, with no range checks. Every setter
 * stores its argument as given, and both constructors and setDate go through those setters. The
 * no-argument constructor leaves all four fields at zero, and toString prints them in one
 * bracketed line.
 */
package app.model2;

public class CalendarDate {
    public int year;
    public int month;
    public int day;
    /**
     * Stored next to the date but not tied to it; nothing here derives it from year, month and
     * day.
     */
    public int week;

    public CalendarDate() {
        this(0, 0, 0, 0);
    }

    public CalendarDate(int year, int month, int day, int week) {
        setYear(year);
        setMonth(month);
        setDay(day);
        setWeek(week);
    }

    public int getDay() {
        return day;
    }

    public int getMonth() {
        return month;
    }

    public int getWeek() {
        return week;
    }

    public int getYear() {
        return year;
    }

    public void setDate(int year, int month, int day, int week) {
        setYear(year);
        setMonth(month);
        setDay(day);
        setWeek(week);
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setWeek(int week) {
        this.week = week;
    }

    public void setYear(int year) {
        this.year = year;
    }

    @Override
    public String toString() {
        return "Date [year=" + year + ", month=" + month + ", day=" + day + ", week=" + week + "]";
    }
}
