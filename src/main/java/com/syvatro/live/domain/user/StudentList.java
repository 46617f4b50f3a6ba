/*
 * Holds the ID of the current student and the list of StudentInfo entries, mapped by Gson from
 * current_student_id and student_list and passed between components as a Parcelable. The only
 * constructor rebuilds an instance from a Parcel, reading the ID and then the typed list in the
 * order writeToParcel writes them.
 */
package com.syvatro.live.domain.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class StudentList
  implements Parcelable
{
  public static final Parcelable.Creator<StudentList> CREATOR = new Parcelable.Creator<StudentList>()
  {
    @Override
    public StudentList createFromParcel(Parcel source)
    {
      return new StudentList(source);
    }
    
    @Override
    public StudentList[] newArray(int size)
    {
      return new StudentList[size];
    }
  };
  @SerializedName("current_student_id")
  private String currentStudentID;
  @SerializedName("student_list")
  private ArrayList<StudentInfo> studentList = new ArrayList();
  
  protected StudentList(Parcel parcel)
  {
    this.currentStudentID = parcel.readString();
    this.studentList = parcel.createTypedArrayList(StudentInfo.CREATOR);
  }
  
  @Override
  public int describeContents()
  {
    return 0;
  }
  
  public String getCurrentStudentID()
  {
    return this.currentStudentID;
  }
  
  public ArrayList<StudentInfo> getStudentList()
  {
    // The field can become null through the parcel constructor or setStudentList, so the getter
    // swaps in an empty list and stores it, and callers never receive null from here.
    if (this.studentList == null) {
      this.studentList = new ArrayList();
    }
    return this.studentList;
  }
  
  public void setCurrentStudentID(String currentStudentID)
  {
    this.currentStudentID = currentStudentID;
  }
  
  public void setStudentList(ArrayList<StudentInfo> studentList)
  {
    this.studentList = studentList;
  }
  
  @Override
  public void writeToParcel(Parcel parcel, int flags)
  {
    parcel.writeString(this.currentStudentID);
    parcel.writeTypedList(this.studentList);
  }
}
