/*
 * A plain data holder whose getters and setters store and return values without checks, so any
 * string field may be null. parseStatus reads 0 until it is set.
 */
package com.midero.homeschool.clazz.message.bean;

import java.io.Serializable;

/**
 * A text book of the homework book list (app/homework/bookList): id, name, grade, subject,
 * semester, press, ISBN and whether its contents are parsed.
 */
public class BookInfo implements Serializable {

	private String bookId;

	private String bookName;

	private String grade;

	private String subject;

	private String semester;

	private String press;

	/**
	 * Kept as a String, so leading zeros and any non-digit check character survive.
	 */
	private String isbn;

	/**
	 * An int flag whose values get no meaning in this class; 0 until set.
	 */
	private int parseStatus;

	public String getBookId() {
		return bookId;
	}

	public void setBookId(String bookId) {
		this.bookId = bookId;
	}

	public String getBookName() {
		return bookName;
	}

	public void setBookName(String bookName) {
		this.bookName = bookName;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getSemester() {
		return semester;
	}

	public void setSemester(String semester) {
		this.semester = semester;
	}

	public String getPress() {
		return press;
	}

	public void setPress(String press) {
		this.press = press;
	}

	public String getIsbn() {
		return isbn;
	}

	public void setIsbn(String isbn) {
		this.isbn = isbn;
	}

	public int getParseStatus() {
		return parseStatus;
	}

	public void setParseStatus(int parseStatus) {
		this.parseStatus = parseStatus;
	}

}
