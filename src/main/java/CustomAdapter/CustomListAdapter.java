/*
 * Binds a list of HOTEL records to recycled hotel_row views, filling name, address, distance,
 * price, a star image and a thumbnail, and showing a banner ad container in every third row. The
 * constructor sets up the process-wide ImageLoader once, and getView then uses it for each
 * thumbnail. Rows are recycled through a ViewHolder kept in the view tag, so each bind must
 * overwrite every field it sets. Tapping a thumbnail opens Info_Locale with that row's record.
 */
package CustomAdapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvavik.Configurazione;
import com.pelvavik.HOTEL;
import com.pelvavik.Info_Locale;
import com.pelvavik.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class CustomListAdapter extends BaseAdapter {
	/**
	 * Held by reference, so clearData and addItem change the caller's list as well.
	 */
	private ArrayList<HOTEL> listData;
	private LayoutInflater layoutInflater;
	private Activity actCurrent;
	Configurazione cfgInfo;

	/* PUBBLICITA' */	
	private static boolean AVVIO = true;
	/**
	 * Each row whose position is a multiple of this value gets an ad: with 3, that is positions 0,
	 * 3, 6 and so on. A value of zero would make getView throw ArithmeticException.
	 */
	private int PUBBLICITA_OGNI = 3;  //*** INSERISCO OGNI...

	public ImageLoader imageLoader;
	
	/**
	 * The Context must be an Activity because it is cast to one; any other Context throws
	 * ClassCastException.
	 */
	public CustomListAdapter(Context aContext, ArrayList<HOTEL> listData) {
		this.listData = listData;
		layoutInflater = LayoutInflater.from(aContext);
		actCurrent = ((Activity) aContext);
		cfgInfo = new Configurazione(actCurrent);
		
		/* AVVIO CARICAMENTO IMMAGINI */		
		DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.showImageOnFail(R.drawable.loading)
			.showImageForEmptyUri(R.drawable.loading)
			.showImageOnLoading(R.drawable.loading)
			.build();
	
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(aContext)
			.defaultDisplayImageOptions(options)
			.build();
		
		// ImageLoader is one shared instance for the whole process, so only the first adapter's
		// configuration takes effect and later adapters reuse it unchanged.
		imageLoader = ImageLoader.getInstance();		
		if (!(imageLoader.isInited()))
			imageLoader.init(config);
	}

	/*
	 * RESETTO LA LISTA
	 * */
	public void clearData() {
	    // No change is signalled here; the ListView shows the empty list only after
	    // notifyDataSetChanged.
	    listData.clear();
	}
	
	@Override
	public int getCount() {
        // A null list counts as empty instead of throwing.
        if(listData == null) {
            return 0;
        } else {
        	return  listData.size();
        }
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so it shifts whenever items are inserted or removed before it.
		return position;
	}

	/*
	 * AGGIUNGO L'ELEMENTO
	 * */
	public Object addItem (HOTEL current) {
		return listData.add(current);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
        HOTEL Info;

        // The ad is chosen from the absolute position, so the same positions show ads whichever
        // recycled view they get.
        boolean PUBBLICITA = position % this.PUBBLICITA_OGNI == 0;
		AdView adView;
		
		// A new row is inflated and its children looked up once; a recycled row reads them back
		// from its tag.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.hotel_row, parent, false);
			
			holder = new ViewHolder();
			holder.rlPubblicita = convertView.findViewById(R.id.Pubblicita_Contenitore);
			holder.TXT_Denominazione = convertView.findViewById(R.id.TXT_Denominazione);
			holder.TXT_KM = convertView.findViewById(R.id.TXT_KM);
			holder.TXT_Prezzo = convertView.findViewById(R.id.TXT_Prezzo);
			holder.TXT_Indirizzo = convertView.findViewById(R.id.TXT_Indirizzo);
			holder.IMG_Locale = convertView.findViewById(R.id.IMG_ImmagineLocale);
			holder.IMG_Stars = convertView.findViewById(R.id.IMG_Stars);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (PUBBLICITA) {
			MobileAds.initialize(actCurrent, cfgInfo.ADMOB_INIZIALIZZA_GENERALE);		
			
			// Shown again here because a recycled row may have been hidden by an earlier bind off
			// the ad interval.
			holder.rlPubblicita.setVisibility(View.VISIBLE);
			
			// A recycled row keeps the banner that it already loaded; only a row without one
			// builds and loads a new AdView.
			if (holder.rlPubblicita.getChildCount() == 0) {
				adView = new AdView(actCurrent.getBaseContext());
				adView.setAdUnitId(cfgInfo.Get_Lista_Home());
				adView.setAdSize(AdSize.FULL_BANNER);
				
				holder.rlPubblicita.addView(adView);
				holder.rlPubblicita.invalidate();
				
				AdRequest adRequest = new AdRequest.Builder()
					.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
					.addTestDevice(cfgInfo.Get_Lista_Home())
					.build();
				
				adView.loadAd(adRequest);
			}
		} else
			holder.rlPubblicita.setVisibility(View.GONE);
		
    	// The ad shares the row with the hotel at this position; it does not use up a position of
    	// its own.
    	Info = listData.get(position);

    	Log.i("LOG", "PUBBLICITA: " + PUBBLICITA + " - POSITION: " + position);
    		
    	holder.sUrl = Info.getMiniatura();
    	holder.ID = Info.post_id;    

    	holder.TXT_Denominazione.setText(Info.Nome_Struttura);
    	holder.TXT_Indirizzo.setText(Info.Indirizzo);
    	// The value is joined to a unit as text: a distance that prints as 2.5 becomes "2.5 Km".
    	holder.TXT_KM.setText(String.format("%s", Info.getDistanza() + " Km"));
    	holder.TXT_Prezzo.setText(String.format("%s", Info.getPrezzo() + " €"));
    	
    	// Only 0 to 5 choose an image; any other value sets nothing, so a recycled row keeps the
    	// stars of the item it showed before.
    	switch (Info.Stelle_Hotel)
    	{
    	case 0:
    		holder.IMG_Stars.setImageDrawable(convertView.getResources().getDrawable(R.drawable.stelle_zero_mini));
    		break;
    	case 1:
    		holder.IMG_Stars.setImageDrawable(convertView.getResources().getDrawable(R.drawable.stelle_uno_mini));
    		break;
    	case 2:
    		holder.IMG_Stars.setImageDrawable(convertView.getResources().getDrawable(R.drawable.stelle_due_mini));
    		break;
    	case 3:
    		holder.IMG_Stars.setImageDrawable(convertView.getResources().getDrawable(R.drawable.stelle_tre_mini));
    		break;
    	case 4:
    		holder.IMG_Stars.setImageDrawable(convertView.getResources().getDrawable(R.drawable.stelle_quattro_mini));
    		break;
    	case 5:
    		holder.IMG_Stars.setImageDrawable(convertView.getResources().getDrawable(R.drawable.stelle_cinque_mini));
    		break;
    	default:
    		break;			
    	}	

    	imageLoader.displayImage(Info.getMiniatura(), holder.IMG_Locale);
    	holder.IMG_Locale.setBackgroundColor(Color.TRANSPARENT);

    	// A new listener is set on every bind so that a recycled row opens the record it now
    	// shows, captured as Info.
    	holder.IMG_Locale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	try
            	{
                	// AVVIO L'ACTIVITY
            		Intent intent = new Intent(view.getContext(), Info_Locale.class);
                    intent.putExtra("ID_LOCALE", Info.post_id);
                    intent.putExtra("LOCALE", Info);
                    view.getContext().startActivity(intent);
            	}
            	catch (SecurityException ex)
            	{
            		// The exception is swallowed, so the tap then has no visible effect.
            		ex.getMessage();
            	}            	
            }
        });   
        
		return convertView;
	}	
	
    /**
     * Fetches a URL and decodes the body into a Bitmap, returning null for a non-200 response, a
     * null stream or any exception, which is logged.
     */
    private Bitmap downloadBitmap(String url) {
    	URL newUrl;
    	
    	// makes an HTTP request to the url
        
    	HttpURLConnection urlConnection = null;
        
    	try {
        	newUrl = new URL(url);
        	urlConnection = (HttpURLConnection) newUrl.openConnection();            		
            
        	// Decoding runs inside the return expression, so it finishes before the finally block
        	// disconnects.
        	if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                // receiving InputStream from the response
                InputStream inputStreamResponse = urlConnection.getInputStream();
                
                if (inputStreamResponse != null) {
                    // convert InputStream to bitmap
                    return BitmapFactory.decodeStream(inputStreamResponse);
                }
            } 
        } catch (Exception e) {
            Log.w("ImageDownloader", "Error downloading image from " + url);
        } finally {
            if (urlConnection != null) {
            	urlConnection.disconnect();
            }
        }

        return null;
    }	

    /**
     * Holds the children of one row so recycled rows skip findViewById; sUrl and ID are rewritten
     * on each bind.
     */
    public static class ViewHolder {
    	RelativeLayout rlPubblicita;
		TextView TXT_Denominazione;
		TextView TXT_Indirizzo;
		TextView TXT_KM;
		TextView TXT_Prezzo;		
		ImageView IMG_Locale;
		ImageView IMG_Telefono;
		ImageView IMG_Info;
		ImageView IMG_Stars;
		String sUrl;
		Integer ID;
    }	
}
