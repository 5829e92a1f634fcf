/*
 * A mutable holder for one row of the contacts table. ContactDataSource fills it through the
 * setters and reads the getters when writing it back.
 */
package su.daltavia.mycontacts.model;

/**
 * One stored contact; id is its "_id" row in the contacts table.
 */
public class Contact {

	/**
	 * Stays 0 until set from a stored row. updateContact and deleteContact find the row by this
	 * value alone.
	 */
	private long id;
	private String fio;
	private String phone;
	private String email;
	private String description;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getFio() {
		return fio;
	}

	public void setFio(String fio) {
		this.fio = fio;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

}
