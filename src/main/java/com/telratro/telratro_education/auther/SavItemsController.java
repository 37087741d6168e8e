/*
 * Saves, updates and deletes rows in local tables through DataBaseManager, and merges rows
 * returned by a server into those tables. Each save method first queries for a matching row and
 * reads its "nbrData" count. An insert goes ahead only when the count is zero, and any other
 * operation only when it is nonzero; a refused case shows a toast. After an allowed change, the
 * calling activity may be finished and restarted with its own intent. getDataOnLine posts rows to
 * a URL through Volley and passes each returned item to importeItem_3, which updates a row found
 * by online id or by an offline match, and otherwise inserts one.
 */
package com.telratro.telratro_education.auther;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.format.DateFormat;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.telratro.telratro_education.activities.NiveauEcoleActivity;
import com.telratro.telratro_education.activities.TelratroCoursActivity;
import com.telratro.telratro_education.databasemanager.DataBaseManager;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SavItemsController {
	

	/**
	 * Checks for a duplicate with singleEntryRequest and the two tags, then writes through
	 * insertEntry. Returns insertEntry's result, or -1 when the write is refused. Any
	 * operationRequest other than "insert" is passed unchanged to insertEntry, so update and
	 * delete share the same existence check.
	 */
	public static long savItems  (Context context, Activity activity, DataBaseManager dataBaseManager,
						  String tblName, String[] items,String[] entry, String singleEntryRequest,
						  int singleEntryRequestTag, int dualeEntryRequestTag, String operationRequest,boolean updateTreenViewTree){
		int nbrData;
		long insertRowNumber=-1;
		boolean allow=true;
		// operationRequest must be non-null, because equals is called on it.
		if(operationRequest.equals("insert")){
			HashMap<String,String> nbrItems=  dataBaseManager.getEntry(""+singleEntryRequest,items,entry,""+tblName,0,0,2,3,singleEntryRequestTag,dualeEntryRequestTag,"","","","");
			// The ""+ concatenation turns a missing "nbrData" into "null", so parseInt throws
			// NumberFormatException instead of counting zero.
			nbrData=Integer.parseInt(""+nbrItems.get("nbrData"));
			if(!(nbrData==0)) {
				Toast.makeText(context,"Erreur! Cette valeur est déjà insérée", Toast.LENGTH_SHORT).show();
				allow=false;
			}
			else {
				insertRowNumber=dataBaseManager.insertEntry(context,"insert",items,entry, ""+tblName,items.length);
			}
		}
		else{
			// This lookup is by local id with fixed tags, so singleEntryRequest and both tag
			// parameters are ignored on this branch.
			HashMap<String,String> nbrItems=  dataBaseManager.getEntry("ByLocalId",items,entry,""+tblName,0,0,0,0,2,2,"","","","");
			nbrData=Integer.parseInt(""+nbrItems.get("nbrData"));
			if(!(nbrData==0)) {
				insertRowNumber=dataBaseManager.insertEntry(context,""+operationRequest,items,entry, ""+tblName,items.length);
			}
			else {
				Toast.makeText(context,"Erreur! l'élément que vous tantez de modifier n'existe pas", Toast.LENGTH_SHORT).show();
				allow=false;
			}
		}
		// The restart runs only when the write was allowed and the caller asked for it. finish()
		// comes first, and then the same screen is reopened with the intent it was started with.
		if(allow && updateTreenViewTree) {
			activity.finish();
			activity.startActivity(activity.getIntent());
		}
		return insertRowNumber;
	}
	/**
	 * Follows the same flow as savItems but opens its own DataBaseManager from the database name
	 * and version. Its lookups pass 0,1,2,3 rather than 0,0,2,3. Unlike savItems, the non-insert
	 * branch here does forward singleEntryRequestTag and dualeEntryRequestTag.
	 */
	public static long savItems_2 (Context context, Activity activity,String dataBaseName,int dataBaseVersion,
							  String tblName, String[] items,String[] entry, String singleEntryRequest,
							  int singleEntryRequestTag, int dualeEntryRequestTag, String operationRequest,boolean updateTreenViewTree){
		DataBaseManager	dataBaseManager=Utils.getDataBaseManager(context,activity,""+dataBaseName,dataBaseVersion,""+tblName,items);
		int nbrData;
		boolean allow=true;
		long insertRowNumber=-1;
		if(operationRequest.equals("insert")){
			HashMap<String,String> nbrItems=  dataBaseManager.getEntry(""+singleEntryRequest,items,entry,""+tblName,0,1,2,3,singleEntryRequestTag,dualeEntryRequestTag,"","","","");
			nbrData=Integer.parseInt(""+nbrItems.get("nbrData"));
			if(!(nbrData==0)) {
				Toast.makeText(context,"Erreur! Cette valeur est déjà insérée", Toast.LENGTH_SHORT).show();
				allow=false;
			}
			else {
				insertRowNumber=dataBaseManager.insertEntry(context,"insert",items,entry, ""+tblName,items.length);
			}
		}
		else{
			HashMap<String,String> nbrItems=  dataBaseManager.getEntry("ByLocalId",items,entry,""+tblName,0,1,2,3,singleEntryRequestTag,dualeEntryRequestTag,"","","","");
			nbrData=Integer.parseInt(""+nbrItems.get("nbrData"));
			if(!(nbrData==0)) {
				insertRowNumber=dataBaseManager.insertEntry(context,""+operationRequest,items,entry, ""+tblName,items.length);
			}
			else {
				Toast.makeText(context,"Erreur! l'élément que vous tantez de modifier n'existe pas", Toast.LENGTH_SHORT).show();
				allow=false;
			}
		}
		if(allow && updateTreenViewTree) {
			activity.finish();
			activity.startActivity(activity.getIntent());
		}
		return insertRowNumber;
	}
	/**
	 * Works only on the fixed payment database and table, with the columns from
	 * AppConfig.SCOLARITE_PAYEMENT_TABLE_ROW. Inserts are refused when a "ByTrialEntry" match
	 * exists. Other operations need an existing row found by local id. The activity restarts
	 * whenever the operation was allowed.
	 */
	public static void savPayement  (Context context, Activity activity,
									String[] entry, String operation){
		int nbrData;
		boolean allow=true;
		String tblFinancePayeFormation="t_univ_finance_paye_formation";
		DataBaseManager dataBaseManager=new DataBaseManager(context,activity,"db_univ_finance_paye_formation.db",
				1,""+tblFinancePayeFormation ,
				AppConfig.SCOLARITE_PAYEMENT_TABLE_ROW,0).open();
		if(operation.equals("insert")){
			HashMap<String,String> nbrItems=  dataBaseManager.getEntry("ByTrialEntry",AppConfig.SCOLARITE_PAYEMENT_TABLE_ROW,entry,""+tblFinancePayeFormation,0,0,2,3,6,2,"","","","");
			nbrData=Integer.parseInt(""+nbrItems.get("nbrData"));
			if(!(nbrData==0)) {
				Toast.makeText(context,"Erreur! Cette valeur est déjà insérée", Toast.LENGTH_SHORT).show();
				allow=false;
			}
			else {
				dataBaseManager.insertEntry(context,"insert",AppConfig.SCOLARITE_PAYEMENT_TABLE_ROW,entry,
						""+tblFinancePayeFormation,AppConfig.SCOLARITE_PAYEMENT_TABLE_ROW.length);
			}
		}
		else{
			HashMap<String,String> nbrItems=  dataBaseManager.getEntry("ByLocalId",AppConfig.SCOLARITE_PAYEMENT_TABLE_ROW,entry,""+tblFinancePayeFormation,0,1,2,3,2,2,"","","","");
			nbrData=Integer.parseInt(""+nbrItems.get("nbrData"));
			if(!(nbrData==0)) {
				// Overwrites the caller's entry[0] with the stored key of the first match, so
				// insertEntry targets that row.
				entry[0]=nbrItems.get(AppConfig.SCOLARITE_PAYEMENT_TABLE_ROW[0]+"_0");
				// A payment already online is deleted on the server too, as savStudent does for a student.
				if(operation.equals("delete") && !Arrays.asList(Constantes.INVALID_VALUES).contains(""+nbrItems.get(AppConfig.SCOLARITE_PAYEMENT_TABLE_ROW[1]+"_0")))
					getDataOnLine(context,activity,nbrItems,"Supprimer","","db_univ_finance_paye_formation.db",1,AppConfig.SCOLARITE_PAYEMENT_TABLE_ROW,
							tblFinancePayeFormation,"ByTrialEntry",0,6,0,AppConfig.URL_ADD_SCOLARITE_PAYEMENT,null);
				// The local write happens right after the server request is queued, without
				// waiting for its reply.
				dataBaseManager.insertEntry(context,""+operation,AppConfig.SCOLARITE_PAYEMENT_TABLE_ROW,entry,
						""+tblFinancePayeFormation,AppConfig.SCOLARITE_PAYEMENT_TABLE_ROW.length);
			}
			else {
				Toast.makeText(context,"Erreur! l'élément que vous tantez de modifier n'existe pas", Toast.LENGTH_SHORT).show();
				allow=false;
			}
		}
		if(allow) {
			activity.finish();
			activity.startActivity(activity.getIntent());
		}

	}

	/**
	 * Posts the rows in values, together with userId, to urlRequest. On a reply it reads the error
	 * flag that fits the operation, and on success it merges every object in "item" into the local
	 * table. The toasts are suppressed for the two tracking URLs. loading is optional and is
	 * dismissed on either outcome.
	 */
	public static void getDataOnLine(final Context context,final Activity activity,final HashMap<String,String> values,
									 final String onLineOnLineOperationRequest,final String userId,
									 final String dataBaseName,final int dataBaseVersion,final String [] tblRow,
									 final String tblName,final String offLineSingleEntryRequest,final int offLineSingleEntryTag,
									 final int onLineOnLineSingleEntryTag,final int onLineOnLineDualeEntryTag,
									 final String urlRequest,final ProgressDialog loading){
		// Clears the whole cache of the shared request queue, not just this request's entry.
		AppController.getInstance().getRequestQueue().getCache().clear();
		StringRequest strReq=new StringRequest(Request.Method.POST,""+urlRequest,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response){
						if(loading!=null)loading.dismiss();
						try{
							JSONObject jObj=new JSONObject(response);
							boolean error_search=jObj.getBoolean("error_search");
							boolean error_add=jObj.getBoolean("error_add");
							// The search flag is used by default. For example, "Supprimer" reads
							// error_search, while "insert" or "update" reads error_add. All four
							// keys must be present, or the JSONException handler below runs.
							boolean error= error_search;
							String error_msg_add=jObj.getString("error_msg_add");
							String error_msg_search=jObj.getString("error_msg_search");
							String error_msg=error_msg_search;
							if(onLineOnLineOperationRequest.equals("insert")||onLineOnLineOperationRequest.equals("update")) {
								error = error_add;
								error_msg = error_msg_add;
							}
								 if (!error) {
									JSONArray item_auther = jObj.getJSONArray("item");
									for (int i = 0; i < item_auther .length(); i++) {
										try {
											JSONObject author = item_auther.getJSONObject(i);
											String[] entry=new String[tblRow.length];
											// Slot 0 holds the local id, and only the other
											// columns are read from JSON by column name.
											// importeItem_3 replaces this "0" with the stored key
											// when it finds a matching row.
											entry[0]="0";
											for (int j = 1; j <tblRow.length ; j++) {
												entry[j]=author.getString(tblRow[j]+"");
											}
											// The offline lookup tags are fixed at 1,2,3. Only the
											// online tags come from the caller.
											SavItemsController.importeItem_3(context,activity,dataBaseName,dataBaseVersion,tblRow,entry, tblName,offLineSingleEntryRequest,offLineSingleEntryTag,1,2,3,onLineOnLineSingleEntryTag,onLineOnLineDualeEntryTag);

										} catch (JSONException e) {
											// A malformed item skips only that item; the loop goes
											// on with the next one.
											String msg = "Erreur: " + e.getMessage();
											if (!urlRequest.equals(""+AppConfig.URL_ADD_TRACKING_MEMBER)&&
													!urlRequest.equals(""+AppConfig.URL_ADD_TRACKING))
												Toast.makeText(context,msg, Toast.LENGTH_LONG).show();
										}
									}
								}
								else {
									if (!urlRequest.equals(""+AppConfig.URL_ADD_TRACKING_MEMBER)&&!urlRequest.equals(""+AppConfig.URL_ADD_TRACKING)) {
										Toast.makeText(context, "" + error_msg, Toast.LENGTH_LONG).show();
									}
								}
						 }
						catch (JSONException e) {
							String msg = "" + e.getMessage();
							if (!urlRequest.equals(""+AppConfig.URL_ADD_TRACKING_MEMBER)&&
									!urlRequest.equals(""+AppConfig.URL_ADD_TRACKING))
								Toast.makeText(context,msg, Toast.LENGTH_LONG).show();
							}
						// For the tracking URL this flag is set after any parsed or unparsed
						// reply, and the error listener sets it too.
						if (urlRequest.equals(""+AppConfig.URL_ADD_TRACKING)){
							TelratroCoursActivity.isLocationRequired=true;
						}
					}
				},new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error){
				if(loading!=null)loading.dismiss();
				String msg=""+error.getMessage();
				if (!urlRequest.equals(""+AppConfig.URL_ADD_TRACKING_MEMBER)&&!urlRequest.equals(""+AppConfig.URL_ADD_TRACKING))
				Toast.makeText(context,msg,Toast.LENGTH_LONG).show();
				if (urlRequest.equals(""+AppConfig.URL_ADD_TRACKING)){
					TelratroCoursActivity.isLocationRequired=true;
				}
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				// Flattens the rows as column_index keys. For example, nbrData "2" with tblRow
				// {a,b} gives a_0, b_0, action_0, a_1, b_1, action_1, plus userId. A missing value
				// becomes "null". If parsing fails, only the keys put so far are sent.
				Map <String,String> parms=new HashMap<String,String>();
				parms.put("userId",""+userId);
				try{
					int nbrData=Integer.parseInt(""+values.get("nbrData"));
					for (int i = 0; i <nbrData; i++) {
						for (int j = 0; j <tblRow.length; j++) {
							parms.put(tblRow[j]+"_"+i,
									""+values.get(tblRow[j]+"_"+i));
						}
						parms.put("action_"+i,onLineOnLineOperationRequest);
					}
				}
				catch (Exception e){}
				return parms;
			}
		};
		strReq.setShouldCache(false);
		// Every request from this method goes into the shared queue under the same "req_login"
		// tag.
		AppController.getInstance().addToRequestQueue(strReq,"req_login");

	}

	public static void savStudent(Context context,Activity activity,
								   String[] entry, String operation){
		DateFormat.format("yyyy-MM-dd HH:mm:ss", new Date().getTime());
		// A student already online is deleted on the server too; its reply restarts the screen.
		boolean enLigne=operation.equals("delete") && !Arrays.asList(Constantes.INVALID_VALUES).contains(entry[1]);
		// The last argument is false when a server delete follows, so savItems_2 does not restart
		// the screen here. The duplicate check uses "ByDualEntry" with tags 2 and 10.
		savItems_2(context,activity,"db_etudiant_univ.db",1,"t_etudiant_univ",AppConfig.ETUDIANT_ECOLE_TABLE_ROW,entry,"ByDualEntry",2,10,operation,!enLigne);
		if(enLigne){
			HashMap<String,String> etudiant=new HashMap<String,String>();
			// Builds the single-row map with column_0 keys and nbrData "1", the same layout
			// savPayement passes to getDataOnLine. entry[10] is passed on as the last argument.
			for (int j = 0; j < entry.length; j++) etudiant.put(AppConfig.ETUDIANT_ECOLE_TABLE_ROW[j]+"_0",entry[j]);
			etudiant.put("nbrData","1");
			NiveauEcoleActivity.getEtudiantOnLine(context,etudiant,operation,entry[10]);
		}
	}
	/**
	 * Takes the same steps as importeItem_3: a lookup by online id, then an offline lookup, then
	 * either insert or update. The caller's entry[0] is replaced by the matched row's key whenever
	 * a row is found.
	 */
	public static long   importeItem_4  (Context context, Activity activity,String dataBaseName,int dataBaseVersion,
									 String[] tblRow,String[] entry, String onLineTblName, String offLineSingleEntryRequest,
									 int offLineSingleEntryTag,int onLineOffLineSingleEntryTag,int onLineOffLineDualeEntryTag,int onLineOnLineSingleEntryTag,
									 int onLineOnLineDualeEntryTag,int dontCheckOnLineSingleEntryRequestOnNullData){
		long rowNumber=0;
		DataBaseManager		dataBaseManager=Utils.getDataBaseManager(context,activity,""+dataBaseName,
				dataBaseVersion,""+onLineTblName,tblRow);
		HashMap<String,String> nbrItems=  dataBaseManager.getEntry("ByOnLineId",tblRow,entry,""+onLineTblName,0,1,onLineOffLineDualeEntryTag
				,onLineOnLineSingleEntryTag,1,0,"","","","");
		if(Integer.parseInt(""+nbrItems.get("nbrData"))==0){
			nbrItems=  dataBaseManager.getEntry(""+offLineSingleEntryRequest,tblRow,entry,""+onLineTblName,offLineSingleEntryTag,onLineOffLineSingleEntryTag,onLineOffLineDualeEntryTag,
					onLineOnLineSingleEntryTag,onLineOnLineDualeEntryTag,dontCheckOnLineSingleEntryRequestOnNullData,"","","","");
			if(Integer.parseInt(""+nbrItems.get("nbrData"))==0) {
				rowNumber=dataBaseManager.insertEntry(context,"insert",tblRow,entry, ""+onLineTblName,tblRow.length);
			}
			else {
				entry[0]=nbrItems.get(tblRow[0]+"_0");
				rowNumber=dataBaseManager.insertEntry(context,"update",tblRow,entry, ""+onLineTblName,tblRow.length);
			}
		}
		else{
			entry[0]=nbrItems.get(tblRow[0]+"_0");
			rowNumber=dataBaseManager.insertEntry(context,"update",tblRow,entry, ""+onLineTblName,tblRow.length);
		}
		return rowNumber;
	}
	/**
	 * Merges one row in two stages. If no row matches the online id, the offline request decides
	 * between insert and update. If a row does match the online id, it is updated. Returns
	 * insertEntry's result.
	 */
	public static long  importeItem_3  (Context context, Activity activity, String dataBaseName,
										int dataBaseVersion, String[] tblRow,
										String[] entry, String onLineTblName, String offLineSingleEntryRequest,
										int offLineSingleEntryTag, int onLineOffLineSingleEntryTag,
										int onLineOffLineDualeEntryTag, int onLineOnLineSingleEntryTag,
										int onLineOnLineDualeEntryTag, int dontCheckOnLineSingleEntryRequestOnNullData){
		long rowNumber=0;
		DataBaseManager dataBaseManager=Utils.getDataBaseManager(context,activity,""+dataBaseName,
				dataBaseVersion,""+onLineTblName,tblRow);
		// The first lookup is always "ByOnLineId". Its tags mix fixed values with the caller's
		// onLineOffLineDualeEntryTag and onLineOnLineSingleEntryTag.
		HashMap<String,String> nbrItems=  dataBaseManager.getEntry("ByOnLineId",tblRow,entry,""+onLineTblName,0,1,onLineOffLineDualeEntryTag
				,onLineOnLineSingleEntryTag,1,0,"","","","");
		if(Integer.parseInt(""+nbrItems.get("nbrData"))==0){
			// This is reached only when nothing matched the online id; this lookup uses all the
			// caller's offline and online tags.
			nbrItems=  dataBaseManager.getEntry(""+offLineSingleEntryRequest,tblRow,entry,""+onLineTblName,offLineSingleEntryTag,onLineOffLineSingleEntryTag,onLineOffLineDualeEntryTag,
					onLineOnLineSingleEntryTag,onLineOnLineDualeEntryTag,dontCheckOnLineSingleEntryRequestOnNullData,"","","","");
			if(Integer.parseInt(""+nbrItems.get("nbrData"))==0) {
				rowNumber=dataBaseManager.insertEntry(context,"insert",tblRow,entry, ""+onLineTblName,tblRow.length);
			}
			else {
				entry[0]=nbrItems.get(tblRow[0]+"_0");
				rowNumber=dataBaseManager.insertEntry(context,"update",tblRow,entry, ""+onLineTblName,tblRow.length);
			}
		}
		else{
			entry[0]=nbrItems.get(tblRow[0]+"_0");
			rowNumber=dataBaseManager.insertEntry(context,"update",tblRow,entry, ""+onLineTblName,tblRow.length);
		}
		return rowNumber;
	}
	/**
	 * Like importeItem_3, but the first lookup uses fixed tags 2 and 3. Any exception, including a
	 * NumberFormatException from "nbrData", shows a toast, and the method then returns 0.
	 */
	public static long  importeItem_2  (Context context, Activity activity, String dataBaseName,
										int dataBaseVersion, String[] tblRow,
										String[] item, String onLineTblName, String offLineSingleEntryRequest,
										int offLineSingleEntryTag, int onLineOffLineSingleEntryTag,
										int onLineOffLineDualeEntryTag, int onLineOnLineSingleEntryTag,
										int onLineOnLineDualeEntryTag, int dontCheckOnLineSingleEntryRequestOnNullData){
		long rowNumber=0;
		try {
			DataBaseManager		dataBaseManager=Utils.getDataBaseManager(context,activity,""+dataBaseName,
					dataBaseVersion,""+onLineTblName,tblRow);
			HashMap<String,String>  nbrItems = dataBaseManager.getEntry("ByOnLineId",tblRow,item,""+onLineTblName,0,1,2
					,3,1,0,"","","","");
			if(Integer.parseInt(""+nbrItems.get("nbrData"))==0){
				nbrItems=  dataBaseManager.getEntry(""+offLineSingleEntryRequest,tblRow,item,""+onLineTblName,offLineSingleEntryTag,onLineOffLineSingleEntryTag,onLineOffLineDualeEntryTag,
						onLineOnLineSingleEntryTag,onLineOnLineDualeEntryTag,dontCheckOnLineSingleEntryRequestOnNullData,"","","","");
				if(Integer.parseInt(""+nbrItems.get("nbrData"))==0) {
					rowNumber=dataBaseManager.insertEntry(context,"insert",tblRow,item, ""+onLineTblName,tblRow.length);
				}
				else {
					item[0]=nbrItems.get(tblRow[0]+"_0");
					rowNumber=dataBaseManager.insertEntry(context,"update",tblRow,item, ""+onLineTblName,tblRow.length);
				}
			}
			else{
				item[0]=nbrItems.get(tblRow[0]+"_0");
				rowNumber=dataBaseManager.insertEntry(context,"update",tblRow,item, ""+onLineTblName,tblRow.length);
				if (onLineTblName.equalsIgnoreCase("t_exercice_reponse")){
				}
			}
		}
		catch (Exception e){
			Toast.makeText(context," "+e.getMessage(),Toast.LENGTH_LONG).show();

		}

		return rowNumber;
	}
	/**
	 * Uses the caller's open DataBaseManager rather than opening one. The online-id lookup uses
	 * fixed tags, and the offline lookup takes only offLineSingleEntryTag and dualeOfflineRequest
	 * from the caller.
	 */
	public static long  importeItem  (Context context, DataBaseManager dataBaseManager,
									  String[] items, String[] entry, String onLineTblName,
									  String offLineSingleEntryRequest, int offLineSingleEntryTag,
									  int dualeOfflineRequest){
		long rowNumber=0;
		HashMap<String,String> nbrItems=  dataBaseManager.getEntry("ByOnLineId",items,entry,""+onLineTblName,0,1,0,0,0,0,"","","","");
		if(Integer.parseInt(""+nbrItems.get("nbrData"))==0){
			nbrItems=  dataBaseManager.getEntry(""+offLineSingleEntryRequest,items,entry,""+onLineTblName,0,0,2,3,offLineSingleEntryTag,dualeOfflineRequest,"","","","");
			if(Integer.parseInt(""+nbrItems.get("nbrData"))==0) {
				rowNumber=dataBaseManager.insertEntry(context,"insert",items,entry, ""+onLineTblName,items.length);
			}
			else {
				entry[0]=nbrItems.get(items[0]+"_0");
				rowNumber=dataBaseManager.insertEntry(context,"update",items,entry, ""+onLineTblName,items.length);
			}
		}
		else{
			entry[0]=nbrItems.get(items[0]+"_0");
			rowNumber=dataBaseManager.insertEntry(context,"update",items,entry, ""+onLineTblName,items.length);
		}
		return rowNumber;
	}
}
