/*
 * Holds the same subject, publish-version and book-version IDs and names as
 * SetSubjectVersionParam, under the same JSON keys, but with a primitive show flag that always has
 * a value. Instances come from the no-arg constructor, the six- or seven-argument constructors, or
 * a Parcel through CREATOR, and writeToParcel flattens them back. Both sides use the same order as
 * SetSubjectVersionParam, six strings then a flag byte, so the two classes lay out their parcels
 * the same way.
 */
package com.syvatro.live.domain.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SetSubjectVersionVisibleParam
  implements Parcelable
{
  public static final Parcelable.Creator<SetSubjectVersionVisibleParam> CREATOR = new Parcelable.Creator<SetSubjectVersionVisibleParam>()
  {
    @Override
    public SetSubjectVersionVisibleParam createFromParcel(Parcel source)
    {
      return new SetSubjectVersionVisibleParam(source);
    }
    
    @Override
    public SetSubjectVersionVisibleParam[] newArray(int size)
    {
      return new SetSubjectVersionVisibleParam[size];
    }
  };
  @SerializedName("bookVersionID")
  private String bookVersionID;
  @SerializedName("bookVersionName")
  private String bookVersionName;
  @SerializedName("hasShow")
  private boolean hasShow;
  @SerializedName("publishVersionID")
  private String publishVersionID;
  @SerializedName("publishVersionName")
  private String publishVersionName;
  @SerializedName("subjectID")
  private String subjectID;
  @SerializedName("subjectName")
  private String subjectName;
  
  public SetSubjectVersionVisibleParam() {}
  
  /**
   * Leaves hasShow at its default of false; only the seven-argument constructor and setHasShow set
   * it.
   */
  public SetSubjectVersionVisibleParam(String subjectID, String subjectName, String publishVersionID, String publishVersionName, String bookVersionID, String bookVersionName)
  {
    this.subjectID = subjectID;
    this.subjectName = subjectName;
    this.publishVersionID = publishVersionID;
    this.publishVersionName = publishVersionName;
    this.bookVersionID = bookVersionID;
    this.bookVersionName = bookVersionName;
  }
  
  public SetSubjectVersionVisibleParam(String subjectID, String subjectName, String publishVersionID, String publishVersionName, String bookVersionID, String bookVersionName, boolean hasShow)
  {
    this.subjectID = subjectID;
    this.subjectName = subjectName;
    this.publishVersionID = publishVersionID;
    this.publishVersionName = publishVersionName;
    this.bookVersionID = bookVersionID;
    this.bookVersionName = bookVersionName;
    this.hasShow = hasShow;
  }
  
  /**
   * Reads six strings then one byte in the order writeToParcel writes them; any nonzero byte means
   * true, so 1 gives true and 0 gives false. Changing the order on one side alone shifts every
   * later value.
   */
  protected SetSubjectVersionVisibleParam(Parcel parcel)
  {
    this.subjectID = parcel.readString();
    this.subjectName = parcel.readString();
    this.publishVersionID = parcel.readString();
    this.publishVersionName = parcel.readString();
    this.bookVersionID = parcel.readString();
    this.bookVersionName = parcel.readString();
    this.hasShow = parcel.readByte() != 0;
  }
  
  /**
   * Returns 0 since only strings and a byte are flattened, no file descriptors.
   */
  @Override
  public int describeContents()
  {
    return 0;
  }
  
  public String getBookVersionID()
  {
    return this.bookVersionID;
  }
  
  public String getBookVersionName()
  {
    return this.bookVersionName;
  }
  
  public String getPublishVersionID()
  {
    return this.publishVersionID;
  }
  
  public String getPublishVersionName()
  {
    return this.publishVersionName;
  }
  
  public String getSubjectID()
  {
    return this.subjectID;
  }
  
  public String getSubjectName()
  {
    return this.subjectName;
  }
  
  public boolean isHasShow()
  {
    return this.hasShow;
  }
  
  public void setBookVersionID(String bookVersionID)
  {
    this.bookVersionID = bookVersionID;
  }
  
  public void setBookVersionName(String bookVersionName)
  {
    this.bookVersionName = bookVersionName;
  }
  
  public void setHasShow(boolean hasShow)
  {
    this.hasShow = hasShow;
  }
  
  public void setPublishVersionID(String publishVersionID)
  {
    this.publishVersionID = publishVersionID;
  }
  
  public void setPublishVersionName(String publishVersionName)
  {
    this.publishVersionName = publishVersionName;
  }
  
  public void setSubjectID(String subjectID)
  {
    this.subjectID = subjectID;
  }
  
  public void setSubjectName(String subjectName)
  {
    this.subjectName = subjectName;
  }
  
  @Override
  public void writeToParcel(Parcel parcel, int flags)
  {
    parcel.writeString(this.subjectID);
    parcel.writeString(this.subjectName);
    parcel.writeString(this.publishVersionID);
    parcel.writeString(this.publishVersionName);
    parcel.writeString(this.bookVersionID);
    parcel.writeString(this.bookVersionName);
    // Encodes the flag as one byte, 1 for true and 0 for false, which the parcel constructor turns
    // back into a boolean.
    parcel.writeByte((byte) (this.hasShow ? 1 : 0));
  }
}
