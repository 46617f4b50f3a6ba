/*
 * Wraps a list of SetSubjectVersionParam entries that Gson reads and writes under the JSON key
 * versionList, and that travels in a Parcel as one typed list. Each entry is flattened by its own
 * writeToParcel and rebuilt by SetSubjectVersionParam.CREATOR.
 */
package com.syvatro.live.domain.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SetSubjectVersionsParam
  implements Parcelable
{
  public static final Parcelable.Creator<SetSubjectVersionsParam> CREATOR = new Parcelable.Creator<SetSubjectVersionsParam>()
  {
    @Override
    public SetSubjectVersionsParam createFromParcel(Parcel source)
    {
      return new SetSubjectVersionsParam(source);
    }
    
    @Override
    public SetSubjectVersionsParam[] newArray(int size)
    {
      return new SetSubjectVersionsParam[size];
    }
  };
  @SerializedName("versionList")
  private ArrayList<SetSubjectVersionParam> mParams;
  
  public SetSubjectVersionsParam() {}
  
  protected SetSubjectVersionsParam(Parcel parcel)
  {
    // A null list is written as a length of -1 and read back here as null, so the field can still
    // be null after a round trip.
    this.mParams = parcel.createTypedArrayList(SetSubjectVersionParam.CREATOR);
  }
  
  @Override
  public int describeContents()
  {
    return 0;
  }
  
  public ArrayList<SetSubjectVersionParam> getParams()
  {
    return this.mParams;
  }
  
  public void setParams(ArrayList<SetSubjectVersionParam> params)
  {
    this.mParams = params;
  }
  
  @Override
  public void writeToParcel(Parcel parcel, int flags)
  {
    parcel.writeTypedList(this.mParams);
  }
}
