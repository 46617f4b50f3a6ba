/*
 * Carries one subject's chosen publish version and book version, each as an ID and a display name,
 * plus an optional show flag. Gson maps it to and from JSON by the keys in the annotations, and
 * Android passes it between components as a Parcelable. The parcel constructor and writeToParcel
 * must handle the seven values in the same order, since a Parcel stores no field names.
 * SetSubjectVersionsParam carries lists of these objects through the same CREATOR.
 */
package com.syvatro.live.domain.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SetSubjectVersionParam
  implements Parcelable
{
  public static final String TAG = "SetSubjectVersionParam";
  /**
   * Rebuilds instances from a Parcel through the protected constructor and sizes typed arrays;
   * SetSubjectVersionsParam uses it to read its list of this class.
   */
  public static final Parcelable.Creator<SetSubjectVersionParam> CREATOR = new Parcelable.Creator<SetSubjectVersionParam>()
  {
    @Override
    public SetSubjectVersionParam createFromParcel(Parcel source)
    {
      return new SetSubjectVersionParam(source);
    }
    
    @Override
    public SetSubjectVersionParam[] newArray(int size)
    {
      return new SetSubjectVersionParam[size];
    }
  };
  @SerializedName("bookVersionID")
  private String bookVersionID;
  @SerializedName("bookVersionName")
  private String bookVersionName;
  @SerializedName("hasShow")
  private Boolean hasShow;
  @SerializedName("publishVersionID")
  private String publishVersionID;
  @SerializedName("publishVersionName")
  private String publishVersionName;
  @SerializedName("subjectID")
  private String subjectID;
  @SerializedName("subjectName")
  private String subjectName;
  
  public SetSubjectVersionParam() {}
  
  /**
   * Reads in the exact order writeToParcel writes: six strings, then one byte. The flag always
   * comes back as a non-null Boolean, so a null flag, written as 0, returns as false.
   */
  protected SetSubjectVersionParam(Parcel parcel)
  {
    this.subjectID = parcel.readString();
    this.subjectName = parcel.readString();
    this.publishVersionID = parcel.readString();
    this.publishVersionName = parcel.readString();
    this.bookVersionID = parcel.readString();
    this.bookVersionName = parcel.readString();
    this.hasShow = Boolean.valueOf(parcel.readByte() != 0);
  }
  
  /**
   * Leaves hasShow null, so after a parcel round trip it reads as false.
   */
  public SetSubjectVersionParam(String subjectID, String subjectName, String publishVersionID, String publishVersionName, String bookVersionID, String bookVersionName)
  {
    this.subjectID = subjectID;
    this.subjectName = subjectName;
    this.publishVersionID = publishVersionID;
    this.publishVersionName = publishVersionName;
    this.bookVersionID = bookVersionID;
    this.bookVersionName = bookVersionName;
  }
  
  /**
   * Sets only the flag; all six strings stay null, and null strings written to the parcel read
   * back as null.
   */
  public SetSubjectVersionParam(Boolean hasShow)
  {
    this.hasShow = hasShow;
  }
  
  /**
   * Returns 0 because the parcel holds only strings and a byte, no file descriptors.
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
  
  public Boolean isHasShow()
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
  
  public void setHasShow(Boolean hasShow)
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
    // an unset flag is written as false
    parcel.writeByte((byte) (this.hasShow != null && this.hasShow.booleanValue() ? 1 : 0));
  }
}
