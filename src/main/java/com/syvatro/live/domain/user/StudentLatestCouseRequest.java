/*
 * Request body that Gson serializes with the student IDs under the key studentIDList, and that can
 * also be passed as a Parcelable. The array is stored and returned as the same reference, without
 * copying, so changes a caller makes to it show up in the request.
 */
package com.syvatro.live.domain.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class StudentLatestCouseRequest
  implements Parcelable
{
  public static final Parcelable.Creator<StudentLatestCouseRequest> CREATOR = new Parcelable.Creator<StudentLatestCouseRequest>()
  {
    @Override
    public StudentLatestCouseRequest createFromParcel(Parcel source)
    {
      return new StudentLatestCouseRequest(source);
    }
    
    @Override
    public StudentLatestCouseRequest[] newArray(int size)
    {
      return new StudentLatestCouseRequest[size];
    }
  };
  @SerializedName("studentIDList")
  private String[] studentIDList;
  
  public StudentLatestCouseRequest(String[] studentIDList)
  {
    this.studentIDList = studentIDList;
  }
  
  protected StudentLatestCouseRequest(Parcel parcel)
  {
    // A null array is written as length -1 and read back here as null; an empty array stays empty.
    this.studentIDList = parcel.createStringArray();
  }
  
  @Override
  public int describeContents()
  {
    return 0;
  }
  
  public String[] getStudentIDList()
  {
    return this.studentIDList;
  }
  
  public void setStudentIDList(String[] studentIDList)
  {
    this.studentIDList = studentIDList;
  }
  
  @Override
  public void writeToParcel(Parcel parcel, int flags)
  {
    parcel.writeStringArray(this.studentIDList);
  }
}
