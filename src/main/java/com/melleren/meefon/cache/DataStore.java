/*
 * Moves cache models to and from their stores according to each model's InputSource: cache files,
 * raw resources bundled with the app, or database tables. saveData and loadData each map the model
 * type to a location with parallel switches, and take paths from CachePathManager. Several paths
 * include the server level from the application's ServerInfoMessage; when that info is null, no
 * stream is opened. File data goes through the model's own writeTo and readFrom over Data streams,
 * so those two must stay format compatible. For database-backed models this class only handles the
 * table name, which comes from ModelTypeKeys.
 */
package com.melleren.meefon.cache;

import com.melleren.meefon.R;
import com.melleren.meefon.model2.BaseModel;
import com.melleren.meefon.model2.CityData;
import com.melleren.meefon.model2.HoneyWordModel;
import com.melleren.meefon.model2.InputSource;
import com.melleren.meefon.model2.ModelType;
import com.melleren.meefon.store.sqlite.BaseTable;
import com.melleren.meefon.model.ServerInfoMessage;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class DataStore
{
    /**
     * Lazily created by getInstance, yet it carries no state, since saveData and loadData are
     * static.
     */
    private static DataStore instance = null;

    private DataStore()
    {
    }

    public static DataStore getInstance()
    {
        // Returns the one shared instance, creating it on the first call.
        if (DataStore.instance == null)
        {
            DataStore.instance = new DataStore();
        }
        return DataStore.instance;
    }

    /**
     * Writes the model to the location that its type and current input source select. A file
     * source is serialized to disk, and any source other than file, unknown or resource only gets
     * its table name set. IOExceptions from writing reach the caller after the streams are closed.
     */
    public static void saveData(BaseModel model)
            throws IOException
    {
        InputSource source = model.getInputSource();
        // An empty statement: these two sources are skipped entirely, so a model loaded from a
        // resource is never written back.
        if (InputSource.Input_Unkown == source || InputSource.Input_From_Resource == source)
            ;
        else if (InputSource.Input_From_File == source)
        {
            OutputStream outStream = null;

            // The switch is driven by the type's ordinal, so reordering ModelType constants would
            // send models to other files.
            ModelType type = model.getModelType();
            CachePathManager.getInstance();
            // The case numbers are the model type ordinal plus one, shared with loadData, so
            // both switches must keep them in step.
            switch (type.ordinal() + 1)
            {
                case 1:
                    outStream = CachePathManager.getInstance().openOutputStream(
                            CachePathManager.getVersionPath(), false);
                    break;
                case 4:
                    outStream = CachePathManager.getInstance().openOutputStream(
                            CachePathManager.getSysConfigPath(), false);
                    break;
                case 5:
                    outStream = CachePathManager.getInstance().openOutputStream(
                            CachePathManager.getUserInfoPath(), false);
                    break;
                case 6:
                    outStream = CachePathManager.getInstance().openOutputStream(
                            CachePathManager.getUploadListPath(), false);
                    break;
                case 7:
                    outStream = CachePathManager.getInstance().openOutputStream(
                            CachePathManager.getDownloadListPath(), false);
                    break;
                // This type and cases 12 to 16 are keyed by server level and need the
                // application's server info. Without it outStream stays null and the save is
                // skipped without error.
                case 8:
                {
                    ServerInfoMessage serverInfo = model.getApplication()
                            .getServerInfo();
                    if (null != serverInfo)
                    {
                        outStream = CachePathManager.getInstance().openOutputStream(
                                CachePathManager.getSynchronousInfoPath(Integer
                                        .toString(serverInfo.getLevel())),
                                false);
                    }
                    break;
                }
                case 9:
                    outStream = CachePathManager.getInstance().openOutputStream(
                            CachePathManager.getTamsgDataPath(), false);
                    break;
                case 10:
                    outStream = CachePathManager.getInstance().openOutputStream(
                            CachePathManager.getCityListPath(), false);
                    break;
                case 11:
                {
                    // Models of this type must be CityData, and any other class throws
                    // ClassCastException. The path comes from getCityDataPath with the city name.
                    CityData cityData = (CityData) model;
                    outStream = CachePathManager.getInstance().openOutputStream(
                            CachePathManager.getInstance().getCityDataPath(
                                    cityData.getCityName()),
                            false);
                    break;
                }
                case 12:
                {
                    ServerInfoMessage serverInfo = model.getApplication()
                            .getServerInfo();
                    if (null != serverInfo)
                    {
                        // The level is turned into its decimal string, so a server level of 3
                        // passes "3" to getHistoryCityPath.
                        String levelString = Integer.toString(serverInfo.getLevel());
                        outStream = CachePathManager.getInstance().openOutputStream(
                                CachePathManager.getInstance().getHistoryCityPath(levelString),
                                false);
                    }
                    break;
                }
                case 13:
                {
                    ServerInfoMessage serverInfo = model.getApplication()
                            .getServerInfo();
                    if (null != serverInfo)
                    {
                        outStream = CachePathManager
                                .getInstance()
                                .openOutputStream(
                                        CachePathManager.getInstance()
                                                .getMeeMessageDataPath(
                                                        Integer.toString(serverInfo
                                                                .getLevel())),
                                        false);
                    }
                    break;
                }
                case 14:
                {
                    ServerInfoMessage serverInfo = model.getApplication()
                            .getServerInfo();
                    if (null != serverInfo)
                    {
                        // This type is keyed by both user and level and must be a HoneyWordModel:
                        // user 42 at level 3 passes ("42", "3") to getHoneyWordListPath.
                        String userId = Integer
                                .toString(((HoneyWordModel) model)
                                        .getMeefonUserId());
                        String levelString = Integer.toString(serverInfo.getLevel());
                        outStream = CachePathManager.getInstance().openOutputStream(
                                CachePathManager.getInstance().getHoneyWordListPath(
                                        userId, levelString),
                                false);
                    }
                    break;
                }
                case 15:
                {
                    ServerInfoMessage serverInfo = model.getApplication()
                            .getServerInfo();
                    if (null != serverInfo)
                    {
                        outStream = CachePathManager.getInstance().openOutputStream(
                                CachePathManager.getInstance()
                                        .getLastHoneyWordListPath(
                                                Integer.toString(serverInfo
                                                        .getLevel())),
                                false);
                    }
                    break;
                }
                case 16:
                {
                    ServerInfoMessage serverInfo = model.getApplication()
                            .getServerInfo();
                    if (null != serverInfo)
                    {
                        String levelString = Integer.toString(serverInfo.getLevel());
                        outStream = CachePathManager.getInstance().openOutputStream(
                                CachePathManager.getInstance().getMessageMaxIdPath(levelString),
                                false);
                    }
                    break;
                }
                // Cases 2 and 3 land here, because loadData reads those types only from raw
                // resources, so no file is written for them. Any other unmatched ordinal is
                // skipped the same way.
                default:
                    break;
            }

            // Null here means the type has no file case or the server info was missing. The method
            // then returns normally with nothing written, so callers cannot tell a skipped save
            // from a successful one.
            if (null != outStream)
            {
                DataOutputStream out = new DataOutputStream(outStream);
                // The finally block closes both the Data wrapper and the underlying stream even
                // when writeTo throws, so a failed write does not leave the file open; the
                // exception still reaches the caller.
                try
                {
                    model.writeTo(out);
                    out.flush();
                }
                finally
                {
                    out.close();
                    outStream.close();
                }
            }
        }
        else
        {
            // Covers the remaining sources, such as the database. Only the table name is set here,
            // from ModelTypeKeys; this method writes no rows.
            if (model instanceof BaseTable)
            {
                BaseTable table = (BaseTable) model;
                String tableName = ModelTypeKeys.toKey(model);
                // A null key leaves whatever table name the model already had.
                if (null != tableName)
                {
                    table.setTableName(tableName);
                }
            }
        }
    }

    /**
     * Fills the model from the given source and reports whether data was read. Input_Unkown
     * returns false and leaves the model untouched. Otherwise the model is switched to the new
     * source and cleared before anything is opened. Returns true only when a stream opened and
     * readFrom finished, or when loadTable succeeded for a database source.
     */
    public static boolean loadData(BaseModel model,
            InputSource inputSource) throws IOException
    {
        boolean success = false;
        if (InputSource.Input_Unkown == inputSource)
            success = false;
        else
        {
            // This must come before the switch. The cases test model.getInputSource(), not the
            // parameter, so without this line they would pick paths for the model's previous
            // source.
            model.setInputSource(inputSource);
            // Clearing happens before the location is known, so a load that finds no stream still
            // leaves the model empty and returns false.
            model.clear();

            if (InputSource.Input_From_Database != inputSource)
            {
                InputStream inStream = null;
                // -1 is the sentinel for "no resource" that the checks below rely on; filePath is
                // read only when byFile is set.
                int resourceId = -1;
                boolean byFile = false;
                String filePath = "";

                ModelType type = model.getModelType();
                switch (type.ordinal() + 1)
                {
                    case 1:
                        // Most types read a file only for a file source. With a resource source
                        // they set neither byFile nor resourceId, so the load returns false.
                        if (InputSource.Input_From_File == model
                                .getInputSource())
                        {
                            byFile = true;
                            filePath = CachePathManager.getInstance()
                                    .getVersionPath();
                        }
                        break;
                    // Cases 2 and 3 always read their raw resource, whatever non-database source
                    // was passed, even Input_From_File.
                    case 2:
                        resourceId = R.raw.helpcontent;
                        break;
                    case 3:
                        resourceId = R.raw.serviceitem;
                        break;
                    case 4:
                        if (InputSource.Input_From_File == model
                                .getInputSource())
                        {
                            byFile = true;
                            filePath = CachePathManager.getInstance()
                                    .getSysConfigPath();
                        }
                        break;
                    case 5:
                        if (InputSource.Input_From_File == model
                                .getInputSource())
                        {
                            byFile = true;
                            filePath = CachePathManager.getInstance()
                                    .getUserInfoPath();
                        }
                        break;
                    case 6:
                        if (InputSource.Input_From_File == model
                                .getInputSource())
                        {
                            byFile = true;
                            filePath = CachePathManager.getInstance()
                                    .getUploadListPath();
                        }
                        break;
                    case 7:
                        if (InputSource.Input_From_File == model
                                .getInputSource())
                        {
                            byFile = true;
                            filePath = CachePathManager.getInstance()
                                    .getDownloadListPath();
                        }
                        break;
                    case 8:
                        // Level-keyed types need server info here too. When it is null, byFile
                        // stays false and the load returns false.
                        if (InputSource.Input_From_File == model
                                .getInputSource())
                        {
                            ServerInfoMessage serverInfo = model
                                    .getApplication().getServerInfo();
                            if (null != serverInfo)
                            {
                                byFile = true;
                                filePath = CachePathManager.getInstance()
                                        .getSynchronousInfoPath(Integer
                                                .toString(serverInfo
                                                        .getLevel()));
                            }
                        }
                        break;
                    case 9:
                        if (InputSource.Input_From_File == model
                                .getInputSource())
                        {
                            byFile = true;
                            filePath = CachePathManager.getInstance()
                                    .getTamsgDataPath();
                        }
                        break;
                    // The city list is the one type with both options: a file source reads the
                    // cached file, and any other non-database source falls back to the bundled raw
                    // resource.
                    case 10:
                        if (InputSource.Input_From_File == model
                                .getInputSource())
                        {
                            filePath = CachePathManager.getInstance()
                                    .getCityListPath();
                            byFile = true;
                        }
                        else
                        {
                            resourceId = R.raw.citylist;
                        }
                        break;
                    case 11:
                        // As in saveData, a model of this type must be a CityData or the cast
                        // throws.
                        if (InputSource.Input_From_File == model
                                .getInputSource())
                        {
                            CityData cityData = (CityData) model;
                            filePath = CachePathManager.getInstance()
                                    .getCityDataPath(cityData.getCityName());
                            byFile = true;
                        }
                        break;
                    case 12:
                        if (InputSource.Input_From_File == model
                                .getInputSource())
                        {
                            ServerInfoMessage serverInfo = model
                                    .getApplication().getServerInfo();
                            if (null != serverInfo)
                            {
                                String levelString = Integer
                                        .toString(serverInfo.getLevel());
                                filePath = CachePathManager.getInstance()
                                        .getHistoryCityPath(levelString);
                                byFile = true;
                            }
                        }
                        break;
                    case 13:
                        if (InputSource.Input_From_File == model
                                .getInputSource())
                        {
                            ServerInfoMessage serverInfo = model
                                    .getApplication().getServerInfo();
                            if (null != serverInfo)
                            {
                                filePath = CachePathManager
                                        .getInstance()
                                        .getMeeMessageDataPath(
                                                Integer.toString(serverInfo
                                                        .getLevel()));
                                byFile = true;
                            }
                        }
                        break;
                    case 14:
                        if (InputSource.Input_From_File == model
                                .getInputSource())
                        {
                            ServerInfoMessage serverInfo = model
                                    .getApplication().getServerInfo();
                            if (null != serverInfo)
                            {
                                String userId = Integer
                                        .toString(((HoneyWordModel) model)
                                                .getMeefonUserId());
                                String levelString = Integer
                                        .toString(serverInfo.getLevel());
                                filePath = CachePathManager.getInstance()
                                        .getHoneyWordListPath(userId,
                                                levelString);
                                byFile = true;
                            }
                        }
                        break;
                    case 15:
                        if (InputSource.Input_From_File == model
                                .getInputSource())
                        {
                            ServerInfoMessage serverInfo = model
                                    .getApplication().getServerInfo();
                            if (null != serverInfo)
                            {
                                String levelString = Integer
                                        .toString(serverInfo.getLevel());
                                filePath = CachePathManager.getInstance()
                                        .getLastHoneyWordListPath(levelString);
                                byFile = true;
                            }
                        }
                        break;
                    case 16:
                        if (InputSource.Input_From_File == model
                                .getInputSource())
                        {
                            ServerInfoMessage serverInfo = model
                                    .getApplication().getServerInfo();
                            if (null != serverInfo)
                            {
                                String levelString = Integer
                                        .toString(serverInfo.getLevel());
                                filePath = CachePathManager.getInstance()
                                        .getMessageMaxIdPath(levelString);
                                byFile = true;
                            }
                        }
                        break;
                    default:
                        break;
                }

                // No case sets both byFile and resourceId, so this order matters only when new
                // cases are added: a file path would win over a resource.
                if (byFile)
                {
                    inStream = CachePathManager.getInstance()
                            .openInputStream(filePath);
                }
                else if (-1 != resourceId)
                {
                    inStream = CachePathManager.getInstance()
                            .openRawResource(
                                    model.getApplication().getContext()
                                            .getResources(),
                                    resourceId);
                }

                // A null stream means this type and source have no location, or the server info
                // was missing. The model stays cleared.
                if (null == inStream)
                    success = false;
                else
                {
                    DataInputStream in = new DataInputStream(inStream);

                    // If readFrom throws, both streams are still closed and the IOException
                    // propagates, so success is never set for a partial read. The model may keep
                    // whatever was read before the failure.
                    try
                    {
                        model.readFrom(in);
                    }
                    finally
                    {
                        inStream.close();
                        in.close();
                    }

                    // Reached only after readFrom returns and both closes succeed; a close that
                    // throws also propagates.
                    success = true;
                }
            }
            else
            {
                // For a database source, models that are not a BaseTable, or whose type has no
                // key, return false without loading and stay cleared.
                if (model instanceof BaseTable)
                {
                    BaseTable table = (BaseTable) model;
                    String tableName = ModelTypeKeys.toKey(model);
                    if (null != tableName)
                    {
                        success = table.loadTable(tableName);
                    }
                }
            }
        }
        return success;
    }

}
