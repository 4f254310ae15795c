/*
 * Converts a Location to address text, or an address string to an Address, by running Android's
 * Geocoder inside AsyncTasks and reporting through one of two listener interfaces. Each perform
 * method starts a new task. doInBackground fills a bean with a FirstAidFastErrors status plus any
 * result, and onPostExecute dismisses the progress dialog and routes the bean to onAddressFetched
 * or onError. The activity field is the Geocoder context and the dialog host, so it must be set
 * through a constructor or setActivity before any perform call. The database constructor only
 * loads the country list used for the country index.
 */
package com.app.firstaidfastrrr.firstaidfastutils;

import android.app.Activity;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.app.firstaidfastrrr.Beans.AddressBean;
import com.app.firstaidfastrrr.Beans.CountryBean;
import com.app.firstaidfastrrr.Beans.LocationGeocodingBean;
import com.app.firstaidfastrrr.Errorhandling.FirstAidFastErrors;
import com.app.firstaidfastrrr.R;
import com.app.firstaidfastrrr.database.FAFDatabaseHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.IllegalFormatException;
import java.util.List;
import java.util.Locale;

/**
 *
 * This class is responsible for geocoding of the given co-ordinates
 */
public class AddressGeocoder
{
    private Activity activity;
    private OnAddressFetchingCompleted onAddressFetchingCompleted;
    /**
     * Country list from the database, used to turn the geocoded country name into a position
     * index. It stays null if loading fails or the Activity constructor was used.
     */
    private ArrayList<CountryBean> countryBeans;
    private static AddressGeocoder addressGeocoder;
    private OnLocationFetchingCompleted onLocationFetchingCompleted;

    public void setOnLocationFetchingCompleted(OnLocationFetchingCompleted onLocationFetchingCompleted) {
        this.onLocationFetchingCompleted = onLocationFetchingCompleted;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public AddressGeocoder(Activity activity)
    {
        this.activity=activity;

    }

    /**
     * This constructor leaves activity null, so setActivity must be called before any perform
     * method, because every task builds its Geocoder from activity.
     */
    public AddressGeocoder(FAFDatabaseHelper dbHelper)
    {
        try
        {
            countryBeans=dbHelper.getCountry_table().getListOfCountries(dbHelper.getSqLiteDatabase());
        }
        catch (Exception e)
        {
            FAFUtils.logException(e);
        }
    }

    public void setOnAddressFetchingCompletedListner(OnAddressFetchingCompleted onAddressFetchingCompleted)
    {
        this.onAddressFetchingCompleted=onAddressFetchingCompleted;
    }

    /**
     * Short form: returns the address lines plus a country index, and shows a progress dialog.
     */
    public void performGeocodign(Location location)
    {
        new ReverseGeoCodingAddress().execute(location);
    }

    /**
     * Full form: returns only the address lines and shows no dialog of its own.
     */
    public void performFullAddressGeocoding(Location location)
    {
        new ReverseGeoCodingAddressFull().execute(location);
    }

    /**
     * Forward geocoding; its result goes to onLocationFetchingCompleted, not
     * onAddressFetchingCompleted.
     */
    public void performLocationGeocoding(String address) {
         new GeocodingAddress().execute(address);
    }

    private class ReverseGeoCodingAddress extends AsyncTask<Location,Void,AddressBean>
    {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // This runs on the UI thread before the background lookup, and onPostExecute dismisses
            // the dialog.
            DialogUtils.showProgressDialog(activity,"",activity.getString(R.string.fetchingUserAddress),false);
        }

        @Override
        protected AddressBean doInBackground(Location... params) {
            AddressBean addressBean=new AddressBean();
            Geocoder geocoder=new Geocoder(activity, Locale.getDefault());
            List<Address> addresses=null;
            try {
                // Requests at most one match. Status is set to success even when the list comes
                // back empty, in which case the listener receives an empty list.
                addresses=geocoder.getFromLocation(params[0].getLatitude(),params[0].getLongitude(),1);
                addressBean.setStatus(FirstAidFastErrors.GEOCODEINGSUCESS);
            } catch (IOException e) {
                FAFUtils.logException(e);
                addressBean.setStatus(FirstAidFastErrors.IOEXCEPTION);
            }
            catch (IllegalArgumentException e)
            {
                FAFUtils.logException(e);
                addressBean.setStatus(FirstAidFastErrors.ILLEGALARGUMENTEXCEPTION);
            }

            if(addresses!=null && addresses.size()!=0)
            {
                Address address=addresses.get(0);
                // The bound is inclusive because getMaxAddressLineIndex returns the last index,
                // not a count; with -1 the loop does not run. Each line gets a trailing space.
                for(int i=0;i<=address.getMaxAddressLineIndex();i++)
                {
                    addressBean.getStrings().add(address.getAddressLine(i) + " ");
                }
                if(!TextUtils.isEmpty(address.getCountryName()))
                {
                    if(countryBeans!=null && !countryBeans.isEmpty())
                    {
                        for(int i=0;i<countryBeans.size();i++)
                        {
                            // Names are compared case-insensitively. If a match is found at
                            // position 4, the string "4" is appended after the address lines. If
                            // nothing matches, or countryBeans is null or empty, nothing is
                            // appended, so the last element is not always an index.
                            if(address.getCountryName().toLowerCase().equals(countryBeans.get(i).getCountryName().toLowerCase()))
                            {
                                addressBean.getStrings().add(i + "");
                                break;
                            }

                        }
                    }
                }
                else
                {
                    // A missing country name appends "0" in place of an index.
                    addressBean.getStrings().add("0");
                }
            }
            return addressBean;

        }

        @Override
        protected void onPostExecute(AddressBean addressBean) {
            super.onPostExecute(addressBean);
            DialogUtils.dismissProgressDialog();
            // The dialog is dismissed first. Then, if removeAddressFetchCompleteListner has
            // cleared the listener, the result is dropped.
            if(onAddressFetchingCompleted==null)
            {
                return;
            }
            if(addressBean.getStatus()==FirstAidFastErrors.GEOCODEINGSUCESS)
            {
                onAddressFetchingCompleted.onAddressFetched(addressBean.getStrings());
            }
            else
            {
                onAddressFetchingCompleted.onError(addressBean.getStatus());
            }
        }
    }

    private class ReverseGeoCodingAddressFull extends AsyncTask<Location,Void,AddressBean>
    {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected AddressBean doInBackground(Location... params) {
            AddressBean addressBean=new AddressBean();
            Geocoder geocoder=new Geocoder(activity, Locale.getDefault());
            List<Address> addresses=null;
            try {
                // Same lookup and status handling as the short form, without the country-index
                // step.
                addresses=geocoder.getFromLocation(params[0].getLatitude(),params[0].getLongitude(),1);
                addressBean.setStatus(FirstAidFastErrors.GEOCODEINGSUCESS);
            } catch (IOException e) {
                FAFUtils.logException(e);
                addressBean.setStatus(FirstAidFastErrors.IOEXCEPTION);
            }
            catch (IllegalArgumentException e)
            {
                FAFUtils.logException(e);
                addressBean.setStatus(FirstAidFastErrors.ILLEGALARGUMENTEXCEPTION);
            }

            if(addresses!=null && addresses.size()!=0)
            {
                Address address=addresses.get(0);
                for(int i=0;i<=address.getMaxAddressLineIndex();i++)
                {
                    addressBean.getStrings().add(address.getAddressLine(i) + " ");
                }

            }
            return addressBean;

        }

        @Override
        protected void onPostExecute(AddressBean addressBean) {
            super.onPostExecute(addressBean);
            DialogUtils.dismissProgressDialog();
            FAFUtils.log("Address Geocoder","onPostExecute");
            if(onAddressFetchingCompleted==null)
            {
                return;
            }
            if(addressBean.getStatus()==FirstAidFastErrors.GEOCODEINGSUCESS)
            {
                onAddressFetchingCompleted.onAddressFetched(addressBean.getStrings());
            }
            else
            {
                onAddressFetchingCompleted.onError(addressBean.getStatus());
            }
        }
    }

    private class GeocodingAddress extends AsyncTask<String, Void, LocationGeocodingBean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DialogUtils.showProgressDialog(activity,"",activity.getString(R.string.fetchingUserLocation),false);
        }

        @Override
        protected LocationGeocodingBean doInBackground(String... params) {
            LocationGeocodingBean locationGeocodingBean=new LocationGeocodingBean();
            Geocoder code=new Geocoder(activity,Locale.getDefault());
            List<Address> addressList=null;
            try
            {
                // Up to five candidates are requested, but only the first is passed on. An empty
                // or null list reports GEOCODEINFAILED.
                addressList=code.getFromLocationName(params[0], 5);
                if(addressList !=null && !addressList.isEmpty())
                {
                    locationGeocodingBean.setStatus(FirstAidFastErrors.GEOCODEINGSUCESS);
                    locationGeocodingBean.setLocation(addressList.get(0));
                }
                else
                {
                    locationGeocodingBean.setStatus(FirstAidFastErrors.GEOCODEINFAILED);
                    locationGeocodingBean.setLocation(null);
                }
            }
            catch (IOException e)
            {
                locationGeocodingBean.setStatus(FirstAidFastErrors.IOEXCEPTION);
                locationGeocodingBean.setLocation(null);
            }catch (IllegalFormatException e)
            {
                locationGeocodingBean.setStatus(FirstAidFastErrors.ILLEGALARGUMENTEXCEPTION);
                locationGeocodingBean.setLocation(null);
            }
            return  locationGeocodingBean;
        }

        @Override
        protected void onPostExecute(LocationGeocodingBean locationGeocodingBean) {
            super.onPostExecute(locationGeocodingBean);
            DialogUtils.dismissProgressDialog();
            if(locationGeocodingBean.getStatus() == FirstAidFastErrors.GEOCODEINGSUCESS)
            {
                // There is no null check here, so setOnLocationFetchingCompleted must be called
                // before performLocationGeocoding.
                onLocationFetchingCompleted.onAddressFetched(locationGeocodingBean.getLocation());
            }
            else
            {
                onLocationFetchingCompleted.onError(locationGeocodingBean.getStatus());
            }
        }
    }

    /**
     * Call this when the host goes away; any address task still running then ends without calling
     * back.
     */
    public void removeAddressFetchCompleteListner()
    {
        onAddressFetchingCompleted=null;
    }

    public interface OnAddressFetchingCompleted
    {
        public void onAddressFetched(ArrayList<String> strings);
        public void onError(int status);
    }
    public interface OnLocationFetchingCompleted
    {
        public void onAddressFetched(Address address);
        public void onError(int status);
    }
}
