/*
 * Mutable holder for an app's text metadata, an update time and a list of unique section strings.
 * The list is created lazily by getSections or addSection. toString flattens all fields and
 * sections into one line for display or logging.
 */
package inspired.marty.cagan.app.detail;

import java.util.ArrayList;

public final class AppDetail {
	private String price;
	private String size;
	private String updateDate;
	private String versionName;
	private String category;
	private String author;
	private String keyword;
	
	private String description;
	private ArrayList sections;
	private long updateTime = 0;
	
	public ArrayList getSections() {
	    // The same list is returned each time, so callers can modify it directly. Entries added
	    // this way skip the duplicate check in addSection.
	    if(sections == null)
	        sections = new ArrayList();
		return this.sections;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public void addSection(String section){
		if(sections == null) sections = new ArrayList();
		// Duplicates are detected with equals, so adding the same text twice keeps a single entry.
		if(!this.sections.contains(section))
			this.sections.add(section);
	}
	
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String shortDescription) {
		this.description = shortDescription;
	}
	public String getSize() {
		return size;
	}
	public void setSize(String size) {
		this.size = size;
	}
	public String getCategory() {
		return category;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public String getAuthor() {
		return author;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	public String getKeyword() {
		return keyword;
	}
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
	public String getUpdateDate() {
		return updateDate;
	}
	public void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}
	
	public long getUpdateTime(){
		return this.updateTime;
	}
	
	@Override
	public String toString(){
		try{
			StringBuilder sb = new StringBuilder();
			if(this.sections != null && this.sections.size() > 0){
				for(int i=0;i<this.sections.size();i++){
					// The cast fails if a non-String was added through getSections; the catch
					// below then falls back to Object.toString.
					sb.append((String)this.sections.get(i));
					sb.append("|||||||");
				}
			}
			// Null fields are printed as "null" by String.format, not skipped.
			return String.format("Author:[%s],Cat:[%s],Price:[%s],Size:[%s],Keyword:[%s],VersionName:[%s],UpdateDate:[%s],Desc:[%s],Update:[%d],SS:[%s]", 
					this.author,this.category,this.price,this.size,this.keyword,this.versionName,this.updateDate,
					this.description,this.updateTime,sb.toString());
		}catch(Throwable tx){
			return super.toString();
		}
	}
}
