// Stand-in for the 1C debug server (dbgs): the rdbg HTTP API on localhost, state per debug UI, simulated targets.
package com._1c.g5.v8.dt.stub.dbgs;

import com._1c.g5.v8.dt.debug.model.area.DebugAreaInfo;
import com._1c.g5.v8.dt.debug.model.base.data.*;
import com._1c.g5.v8.dt.debug.model.breakpoints.BPInfo;
import com._1c.g5.v8.dt.debug.model.breakpoints.ModuleBPInfoInternal;
import com._1c.g5.v8.dt.debug.model.calculations.*;
import com._1c.g5.v8.dt.debug.model.core.GenericException;
import com._1c.g5.v8.dt.debug.model.dbgui.commands.*;
import com._1c.g5.v8.dt.debug.model.rdbg.request.response.*;
import com._1c.g5.v8.dt.debug.model.rte.info.CheckBPCondErrorInfo;
import com._1c.g5.v8.dt.debug.model.rte.info.ErrorViewInfoData;
import com._1c.g5.v8.dt.internal.debug.core.runtime.client.RuntimeDebugModelXmlSerializer;
import com._1c.g5.v8.dt.metadata.mdclass.MdClassPackage;
import com._1c.g5.v8.dt.stub.dbgs.BslModule.BslArray;
import com._1c.g5.v8.dt.stub.dbgs.BslModule.BslError;
import com._1c.g5.v8.dt.stub.dbgs.BslModule.EnumValue;
import com._1c.g5.v8.dt.stub.dbgs.BslModule.Frame;
import com._1c.g5.v8.dt.stub.dbgs.BslModule.Structure;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.datatype.XMLGregorianCalendar;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.ecore.xml.type.XMLTypeFactory;

/**
 * The stand-in debug server. In-process: {@code new DbgsServer(port)} (0 = a free port) ... {@link #stop()}; as a
 * process: {@code main --port N}, with the admin commands {@code POST /stand-in?cmd=startTarget&project=&module=
 * &method=&type=&alias=&user=} (answers the target id), {@code cmd=showError&target=} and
 * {@code cmd=showMetadataObject&name=}.
 */
public final class DbgsServer
{
    private static final String MD_PROPERTY = "http://www.1c.ru/v8/dt/metadata/MdProperty";
    private static final DateTimeFormatter XML_DATE = DateTimeFormatter.ofPattern("uuuu-MM-dd'T'HH:mm:ss");

    private final RuntimeDebugModelXmlSerializer serializer = new RuntimeDebugModelXmlSerializer();
    private final Map<String, Ui> uis = new ConcurrentHashMap<>();
    private final Map<String, DbgsTarget> targets = Collections.synchronizedMap(new LinkedHashMap<>());
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "Stand-in debug server");
        thread.setDaemon(true);
        return thread;
    });
    private final HttpServer http;
    private volatile String password;
    private volatile String apiVersion = "8.3.21";

    /** What one debug UI set, and its event queue. */
    static final class Ui
    {
        final String id;
        final String alias;
        /** Conditions (or null) by line, by module {@code objectID/propertyID}. */
        volatile Map<String, Map<Integer, String>> breakpoints = Map.of();
        volatile boolean stopOnErrors;
        volatile List<String> errorTemplates = List.of();
        volatile List<DebugAreaInfo> areas = List.of();
        volatile List<DebugTargetType> autoAttach = List.of();
        volatile String measureMode;
        volatile boolean updating;
        final LinkedBlockingQueue<DBGUIExtCmdInfoBase> events = new LinkedBlockingQueue<>();

        Ui(String id, String alias)
        {
            this.id = id;
            this.alias = alias;
        }

        boolean stopsOn(String message)
        {
            return stopOnErrors
                && (errorTemplates.isEmpty() || errorTemplates.stream().anyMatch(message::contains));
        }
    }

    /** Answered with status 410: the debug UI is not attached. */
    private static final class Gone
        extends RuntimeException
    {
        private static final long serialVersionUID = 1L;
    }

    /** Starts the server on localhost; port 0 = a free one. */
    public DbgsServer(int port) throws IOException
    {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/e1crdbg/rdbg", exchange -> respond(exchange, true));
        http.createContext("/stand-in", exchange -> respond(exchange, false));
        http.setExecutor(executor);
        http.start();
    }

    /** Runs the server as a process: {@code --port N}. */
    public static void main(String[] args) throws IOException
    {
        new DbgsServer(args.length > 1 && args[0].equals("--port") ? Integer.parseInt(args[1]) : 1550);
    }

    /** The URL of the server, e.g. {@code http://localhost:1550}. */
    public String getUrl()
    {
        return "http://localhost:" + http.getAddress().getPort();
    }

    /** Sets the password debug UIs must give, {@code null} = none. */
    public void setPassword(String password)
    {
        this.password = password;
    }

    /** Sets the API version that {@code getRDbgAPIVer} answers. */
    public void setApiVersion(String version)
    {
        this.apiVersion = version;
    }

    /**
     * Starts a target running a method of a module ({@code CommonModule.Orders}) of a project folder; it runs once a
     * debug UI of the infobase attaches it (at once when its type is auto-attached).
     */
    public DbgsTarget startTarget(Path project, String module, String method, DebugTargetType type, String alias,
        String user) throws IOException
    {
        // The real debug server has no call that starts a target; its targets are 1C sessions that
        // connect to it. Here the module is read from the project, e.g. CommonModule.Orders from
        // src/CommonModules/Orders/Orders.mdo and Module.bsl in that folder.
        String[] name = module.split("\\.");
        Path folder = project.resolve("src").resolve(name[0] + 's').resolve(name[1]);
        Matcher uuid = Pattern.compile("uuid=\"([^\"]+)\"").matcher(Files.readString(folder.resolve(name[1] + ".mdo")));
        EClass owner = (EClass)MdClassPackage.eINSTANCE.getEClassifier(name[0]);
        if (!uuid.find() || owner == null)
        {
            throw new IOException("Not a module: " + module);
        }
        String propertyId = owner.getEStructuralFeature("module").getEAnnotation(MD_PROPERTY).getDetails().get("id");
        DbgsTarget target = new DbgsTarget(this, BslModule.parse(Files.readString(folder.resolve("Module.bsl"))),
            module, uuid.group(1).toLowerCase(), propertyId.toLowerCase(), method, type, alias, user);
        targets.put(target.id, target);
        Ui ui = ui(alias);
        if (ui != null && ui.autoAttach.contains(type))
        {
            target.attach(true);
        }
        return target;
    }

    /** A 1C client asks the debug UI to show the error that ended a target (ERROR_VIEW_INFO). */
    public void showError(String targetId)
    {
        DbgsTarget t = target(targetId);
        BslError e = t.error;
        if (e == null)
        {
            throw new IllegalStateException("The target has no error");
        }
        ErrorViewInfoData info = new ErrorViewInfoData();
        info.setModuleID(moduleId(t));
        info.setLineNo(BigDecimal.valueOf(e.line));
        info.setPosInLine(BigDecimal.valueOf(e.col));
        info.setModuleName(t.moduleName + ".Module");
        info.setDescr(utf8(e.getMessage()));
        info.setLongPresentation(utf8("{" + t.moduleName + ".Module(" + e.line + ")}: " + e.getMessage()));
        DBGUIExtCmdInfoErrorViewInfo event = new DBGUIExtCmdInfoErrorViewInfo();
        event.setRequestConnection(false);
        event.getAddTargetID().add(targetId(t));
        event.getErrorInfo().add(info);
        post(t, event);
    }

    /** A 1C client asks every debug UI to show a metadata object (SHOW_METADATA_OBJECT). */
    public void showMetadataObject(String name)
    {
        for (Ui ui : uis.values())
        {
            DBGUIExtCmdShowMetadataObject event = new DBGUIExtCmdShowMetadataObject();
            event.setMetadataObjectName(name);
            ui.events.add(event);
        }
    }

    /** The measure mode session id that the debug UI of an infobase set, {@code null} = off. */
    public String getMeasureMode(String alias)
    {
        return ui(alias).measureMode;
    }

    /** Whether the debug UI of an infobase said that an infobase update runs. */
    public boolean isInfobaseUpdating(String alias)
    {
        return ui(alias).updating;
    }

    /** The debug areas that the debug UI of an infobase set. */
    public List<DebugAreaInfo> getDebugAreas(String alias)
    {
        return ui(alias).areas;
    }

    /** The auto-attached target types that the debug UI of an infobase set. */
    public List<DebugTargetType> getAutoAttachTypes(String alias)
    {
        return ui(alias).autoAttach;
    }

    /** Stops the server and its targets. */
    public void stop()
    {
        http.stop(0);
        synchronized (targets)
        {
            targets.values().forEach(t -> t.terminate(false));
        }
        executor.shutdownNow();
    }

    Ui ui(String alias)
    {
        for (Ui ui : uis.values())
        {
            if (ui.alias.equals(alias))
            {
                return ui;
            }
        }
        return null;
    }

    void started(DbgsTarget t)
    {
        post(t, new DBGUIExtCmdInfoStarted());
    }

    void quit(DbgsTarget t)
    {
        if (t.started)
        {
            post(t, new DBGUIExtCmdInfoQuit());
        }
    }

    /**
     * Reasons: debugger (a breakpoint or a step), next (a break on the next statement), error, condition (an error in a
     * breakpoint condition).
     */
    void suspended(DbgsTarget t, String reason)
    {
        if (reason.equals("error"))
        {
            DBGUIExtCmdInfoRte event = new DBGUIExtCmdInfoRte();
            event.setException(exception(t.error));
            event.getCallStack().addAll(stack(t, true));
            post(t, event);
            return;
        }
        if (reason.equals("condition"))
        {
            CheckBPCondErrorInfo info = new CheckBPCondErrorInfo();
            info.setModuleID(moduleId(t));
            info.setLineNo(BigDecimal.valueOf(t.error.line));
            info.setException(exception(t.error));
            DBGUIExtCmdInfoRteBPCondition event = new DBGUIExtCmdInfoRteBPCondition();
            event.setErrorInfo(info);
            post(t, event);
        }
        DBGUIExtCmdInfoCallStackFormed event = new DBGUIExtCmdInfoCallStackFormed();
        event.getCallStack().addAll(stack(t, true));
        // the debugger's own stops (breakpoints and steps) count as stops by breakpoint, a break on next statement not
        event.setStopByBP(reason.equals("debugger"));
        post(t, event);
    }

    private void post(DbgsTarget t, DBGUIExtCmdInfoBase event)
    {
        event.setTargetID(targetId(t));
        Ui ui = ui(t.alias);
        if (ui != null)
        {
            ui.events.add(event);
        }
    }

    private void respond(HttpExchange exchange, boolean rdbg) throws IOException
    {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&"))
        {
            int eq = pair.indexOf('=');
            query.put(pair.substring(0, Math.max(eq, 0)),
                URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        int status = 200;
        byte[] body;
        try
        {
            if (rdbg)
            {
                EObject answer = command(query.get("cmd"), query.get("dbgui"), exchange);
                body = answer == null ? new byte[0] : utf8(serializer.serialize(answer));
            }
            else
            {
                body = utf8(admin(query));
            }
        }
        catch (Gone e)
        {
            status = 410;
            body = new byte[0];
        }
        catch (Exception e)
        {
            status = 500;
            GenericException error = new GenericException();
            error.setDescr(e.getMessage() == null ? e.toString() : e.getMessage());
            body = utf8(rdbg ? serializer.serialize(error) : error.getDescr());
        }
        exchange.getResponseHeaders().set("Content-Type", rdbg ? "application/xml" : "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private String admin(Map<String, String> query) throws IOException
    {
        switch (String.valueOf(query.get("cmd")))
        {
        case "startTarget":
            return startTarget(Path.of(query.get("project")), query.get("module"), query.get("method"),
                DebugTargetType.valueOf(query.get("type")), query.get("alias"), query.get("user")).id;
        case "showError":
            showError(query.get("target"));
            return "";
        case "showMetadataObject":
            showMetadataObject(query.get("name"));
            return "";
        default:
            throw new IllegalArgumentException("Unknown command " + query.get("cmd"));
        }
    }

    private EObject command(String cmd, String dbgui, HttpExchange exchange) throws Exception
    {
        if ("getRDbgAPIVer".equals(cmd))
        {
            MiscRDbgGetAPIVerResponse answer = new MiscRDbgGetAPIVerResponse();
            answer.setVersion(apiVersion);
            return answer;
        }
        if ("attachDebugUI".equals(cmd))
        {
            return attach(dbgui, read(exchange, RDBGAttachDebugUIRequest.class));
        }
        Ui ui = dbgui == null ? null : uis.get(dbgui);
        if (ui == null)
        {
            throw new Gone();
        }
        switch (cmd)
        {
        case "pingDebugUIParams":
            DBGUIExtCmdInfoBase first = ui.events.poll(300, TimeUnit.MILLISECONDS);
            if (first == null)
            {
                return null;
            }
            RDBGPingDebugUIResponse events = new RDBGPingDebugUIResponse();
            events.getResult().add(first);
            ui.events.drainTo(events.getResult());
            return events;
        case "detachDebugUI":
            uis.remove(dbgui);
            targetsOf(ui).forEach(t -> t.attach(false));
            return result(true);
        case "attachDetachDbgTargets":
            RDBGTargetsRequest attach = read(exchange, RDBGTargetsRequest.class);
            attach.getTargetID().forEach(id -> target(id.getId()).attach(attach.isAttach()));
            return null;
        case "step":
            RDBGStepRequest step = read(exchange, RDBGStepRequest.class);
            DbgsTarget stepped = target(step.getTargetID().getId());
            DebugStepAction action = step.getAction();
            RDBGStepResponse resumed = new RDBGStepResponse();
            if (stepped.resume(action == DebugStepAction.CONTINUE ? null
                : action == DebugStepAction.STEP_IN ? "into" : action == DebugStepAction.STEP_OUT ? "out" : "over"))
            {
                DbgTargetStateInfo state = new DbgTargetStateInfo();
                state.setTargetID(targetId(stepped));
                resumed.getItem().add(state);
            }
            return resumed;
        case "getDbgTargetState":
            DbgsTarget asked = target(read(exchange, RDBGTargetRequest.class).getTargetID().getId());
            RDBGGetDbgTargetStateResponse state = new RDBGGetDbgTargetStateResponse();
            synchronized (asked)
            {
                state.setState(asked.suspended == null ? DbgTargetState.RUNNING : DbgTargetState.SUSPENDED);
            }
            return state;
        case "setBreakOnNextStatement":
            targetsOf(ui).forEach(DbgsTarget::breakOnNext);
            return null;
        case "terminateDbgTarget", "restartDbgTarget":
            read(exchange, RDBGTargetsRequest.class).getTargetID()
                .forEach(id -> target(id.getId()).terminate(cmd.equals("restartDbgTarget")));
            return null;
        case "setBreakpoints":
            Map<String, Map<Integer, String>> breakpoints = new HashMap<>();
            for (ModuleBPInfoInternal module : read(exchange, RDBGSetBreakpointsRequest.class).getModuleBPInfo())
            {
                Map<Integer, String> lines = breakpoints.computeIfAbsent(
                    (module.getId().getObjectID() + '/' + module.getId().getPropertyID()).toLowerCase(),
                    key -> new HashMap<>());
                for (BPInfo bp : module.getBpInfo())
                {
                    lines.put(bp.getLine(), bp.getCondition());
                }
            }
            ui.breakpoints = breakpoints;
            return null;
        case "setBreakOnRTE":
            RDBGSetRunTimeErrorProcessingRequest rte = read(exchange, RDBGSetRunTimeErrorProcessingRequest.class);
            // a template without text is taken as an empty one
            ui.errorTemplates = rte.getStrTemplate().stream().map(t -> t == null ? "" : t).toList();
            ui.stopOnErrors = rte.isStopOnErrors();
            return null;
        case "getDbgTargets":
            RDBGGetDbgTargetsResponse list = new RDBGGetDbgTargetsResponse();
            targetsOf(ui).forEach(t -> list.getId().add(targetId(t)));
            return list;
        case "getCallStack":
            DbgsTarget t = target(read(exchange, RDBGTargetRequest.class).getTargetID().getId());
            RDBGGetCallStackResponse stack = new RDBGGetCallStackResponse();
            synchronized (t)
            {
                stack.getCallStack().addAll(stack(t, false));
            }
            return stack;
        case "evalExpr", "evalLocalVariables":
            return evaluate(read(exchange, RDBGEvalExprRequest.class), cmd.equals("evalLocalVariables"));
        case "modifyValue":
            return modify(read(exchange, RDBGModifyValueRequest.class));
        case "setListOfDebugArea":
            ui.areas = List.copyOf(read(exchange, RDBGSetListOfDebugAreaRequest.class).getDebugAreaInfo());
            return null;
        case "getListOfDebugArea":
            RDBGGetListOfDebugAreaResponse areas = new RDBGGetListOfDebugAreaResponse();
            areas.getDebugAreaInfo().addAll(EcoreUtil.copyAll(ui.areas));
            return areas;
        case "setAutoAttachSettings":
            ui.autoAttach = List.copyOf(read(exchange, RDBGSetAutoAttachSettingsRequest.class).getTargetType());
            targetsOf(ui).stream().filter(target -> ui.autoAttach.contains(target.type))
                .forEach(target -> target.attach(true));
            return null;
        case "setMeasureMode":
            ui.measureMode = read(exchange, RDBGSetMeasureModeRequest.class).getMeasureModeSeanceID();
            return null;
        case "startUpdateIB", "finishUpdateIB":
            ui.updating = cmd.equals("startUpdateIB");
            return result(false);
        case "initSettings":
            return null;
        default:
            throw new IllegalArgumentException("Unknown command " + cmd);
        }
    }

    private synchronized EObject attach(String dbgui, RDBGAttachDebugUIRequest request)
    {
        RDBGAttachDebugUIResponse answer = new RDBGAttachDebugUIResponse();
        Ui holder = ui(request.getInfoBaseAlias());
        if (password != null && (request.getPassword() == null
            || !password.equals(new String(request.getPassword(), StandardCharsets.UTF_8))))
        {
            answer.setResult(AttachDebugUIResult.CREDENTIALS_REQUIRED);
        }
        else if (holder != null && !holder.id.equals(dbgui))
        {
            answer.setResult(AttachDebugUIResult.IB_IN_DEBUG);
        }
        else
        {
            uis.putIfAbsent(dbgui, new Ui(dbgui, request.getInfoBaseAlias()));
            answer.setResult(AttachDebugUIResult.REGISTERED);
        }
        return answer;
    }

    /**
     * The stub computes the results itself from the target's simulated frames, while the real
     * debug server passes the request on to the 1C session that runs the target.
     */
    private EObject evaluate(RDBGEvalExprRequest request, boolean locals)
    {
        DbgsTarget t = target(request.getTargetID().getId());
        RDBGEvalExprResponse answer = new RDBGEvalExprResponse();
        for (CalculationSourceDataStorage source : request.getExpr())
        {
            answer.getResult().add(calculate(t, source, locals));
        }
        if (request.getTimeout() > 0)
        {
            return answer;
        }
        for (CalculationResultBaseData result : List.copyOf(answer.getResult()))
        {
            DBGUIExtCmdInfoExprEvaluated event = new DBGUIExtCmdInfoExprEvaluated();
            event.setEvalExprResBaseData(result);
            post(t, event);
        }
        return null;
    }

    private EObject modify(RDBGModifyValueRequest request)
    {
        DbgsTarget t = target(request.getTargetID().getId());
        CalculationSourceDataStorage source = request.getExpr().get(0);
        RDBGModifyValueResponse answer = new RDBGModifyValueResponse();
        synchronized (t)
        {
            try
            {
                Frame frame = t.frame(source.getStackLevel());
                List<Object> path = new ArrayList<>();
                String expression = path(source, path);
                Object value = request.getNewValueExpression() != null
                    ? BslModule.evaluate(frame, request.getNewValueExpression(), List.of())
                    : value(request.getNewValue());
                BslModule.assign(frame, expression, path, value);
                answer.setProcessed(true);
                answer.setNewValueState(calculate(t, source, false));
            }
            catch (BslError e)
            {
                answer.setErrorDescr(utf8(e.getMessage()));
                answer.setNewValueState(new CalculationResultBaseData());
                answer.getNewValueState().setExpressionResultID(source.getExpressionResultID());
            }
        }
        if (request.getTimeout() > 0)
        {
            return answer;
        }
        DBGUIExtCmdInfoValueModifyResult event = new DBGUIExtCmdInfoValueModifyResult();
        event.setNewValState(answer.getNewValueState());
        event.setProcessed(answer.isProcessed());
        event.setErrorStr(answer.getErrorDescr());
        post(t, event);
        return null;
    }

    private static CalculationResultBaseData calculate(DbgsTarget t, CalculationSourceDataStorage source,
        boolean locals)
    {
        CalculationResultBaseData result = new CalculationResultBaseData();
        result.setExpressionResultID(source.getExpressionResultID());
        CalculationResultObjData data = new CalculationResultObjData();
        synchronized (t)
        {
            Frame frame = t.frame(source.getStackLevel());
            if (locals)
            {
                frame.vars.forEach((name, value) -> data.getValueOfContextPropInfo().add(property(name, value)));
                result.setCalculationResult(data);
                return result;
            }
            List<Object> path = new ArrayList<>();
            Object value = BslModule.evaluate(frame, path(source, path), path);
            BaseValueInfoData info = info(value);
            String pres = BslModule.present(value);
            if (info != null && source.getMaxTextSize() > 0 && pres.length() > source.getMaxTextSize())
            {
                info.setPres(utf8(pres.substring(0, source.getMaxTextSize())));
            }
            result.setResultValueInfo(info);
            List<ViewInterface> views = source.getInterfaces();
            if (views.contains(ViewInterface.CONTEXT) && value instanceof Structure s)
            {
                s.forEach((name, item) -> data.getValueOfContextPropInfo().add(property(name, item)));
            }
            List<Object> items = new ArrayList<>();
            boolean collection = views.contains(ViewInterface.COLLECTION) && value instanceof BslArray;
            if (collection)
            {
                items.addAll((BslArray)value);
            }
            if (views.contains(ViewInterface.ENUM) && value instanceof EnumValue e)
            {
                for (int i = 0; i < e.type().values().size(); i++)
                {
                    items.add(new EnumValue(e.type(), i));
                }
            }
            int end = source.getPageSize() > 0 ? Math.min(items.size(), source.getStartIndex() + source.getPageSize())
                : items.size();
            for (int i = Math.min(source.getStartIndex(), end); i < end; i++)
            {
                (collection ? data.getValueOfCollectionInfo() : data.getValueOfEnumInfo()).add(item(items.get(i)));
            }
        }
        result.setCalculationResult(data);
        return result;
    }

    /** The expression of a calculation source; its properties (String) and indexes (Integer) go to the path. */
    private static String path(CalculationSourceDataStorage source, List<Object> path)
    {
        String expression = null;
        for (CalculationItem item : source.getCalcItem())
        {
            if (item.getItemType() == CalculationItemType.EXPRESSION)
            {
                expression = item.getText();
            }
            else
            {
                path.add(item.getItemType() == CalculationItemType.PROPERTY ? item.getText() : item.getIndex());
            }
        }
        return expression;
    }

    private static CalculationResultContextPropertyInfo property(String name, Object value)
    {
        CalculationResultContextPropertyInfo property = new CalculationResultContextPropertyInfo();
        property.setPropInfo(new ContextPropertyData());
        property.getPropInfo().setPropName(name);
        property.getPropInfo().setIsWritable(true);
        property.setValueInfo(info(value));
        return property;
    }

    private static CalculationResultEnumAndColPropertyInfo item(Object value)
    {
        CalculationResultEnumAndColPropertyInfo item = new CalculationResultEnumAndColPropertyInfo();
        item.setValueInfo(info(value));
        if (value instanceof Structure s)
        {
            s.forEach((name, property) -> item.getValueOfContextPropInfo().add(property(name, property)));
        }
        return item;
    }

    /** The value info of a value; {@code null} for values the server cannot read. */
    private static BaseValueInfoData info(Object value)
    {
        if (value instanceof BslModule.Opaque)
        {
            return null;
        }
        BaseValueInfoData info = new BaseValueInfoData();
        info.setTypeName(BslModule.typeName(value));
        info.setPres(utf8(BslModule.present(value)));
        info.setIsExpandable(value instanceof Structure || value instanceof BslArray || value instanceof EnumValue);
        info.setIsSupportIContext(value instanceof Structure);
        info.setIsIIndexedCollectionRO(value instanceof BslArray);
        info.setIsSupportIEnumValue(value instanceof EnumValue);
        info.setTypeCode(100);
        if (value == null || value == BslModule.NULL)
        {
            info.setTypeCode(value == null ? 0 : 1);
        }
        else if (value instanceof Boolean b)
        {
            info.setTypeCode(2);
            info.setValueBoolean(b);
        }
        else if (value instanceof BigDecimal d)
        {
            info.setTypeCode(3);
            info.setValueDecimal(d);
        }
        else if (value instanceof String s)
        {
            info.setTypeCode(4);
            info.setValueString(utf8(s));
        }
        else if (value instanceof LocalDateTime d)
        {
            info.setTypeCode(5);
            info.setValueDateTime(XMLTypeFactory.eINSTANCE.createDateTime(XML_DATE.format(d)));
        }
        else if (value instanceof BslArray a)
        {
            info.setCollectionSize(a.size());
        }
        else if (value instanceof EnumValue e)
        {
            info.setCollectionSize(e.type().values().size());
        }
        return info;
    }

    /** The value of a typed new value. */
    private static Object value(BaseValueInfoData info)
    {
        switch (info.getTypeCode())
        {
        case 0:
            return null;
        case 1:
            return BslModule.NULL;
        case 2:
            return info.getValueBoolean();
        case 3:
            return info.getValueDecimal();
        case 4:
            return new String(info.getValueString(), StandardCharsets.UTF_8);
        case 5:
            XMLGregorianCalendar d = info.getValueDateTime();
            return LocalDateTime.of(d.getYear(), d.getMonth(), d.getDay(), d.getHour(), d.getMinute(), d.getSecond());
        default:
            throw new BslError("A value of this type cannot be set");
        }
    }

    private static GenericException exception(BslError error)
    {
        com._1c.g5.v8.dt.debug.model.bsl.exceptions.RuntimeException exception =
            new com._1c.g5.v8.dt.debug.model.bsl.exceptions.RuntimeException();
        exception.setMessage(error.getMessage());
        exception.setDescr(error.getMessage());
        return exception;
    }

    /** The call stack of a suspended target, top frame first or bottom frame first. */
    private static List<StackItemViewInfoData> stack(DbgsTarget t, boolean bottomFirst)
    {
        List<StackItemViewInfoData> stack = new ArrayList<>();
        for (Frame frame = t.suspended; frame != null; frame = frame.caller)
        {
            StackItemViewInfoData item = new StackItemViewInfoData();
            item.setModuleID(moduleId(t));
            item.setLineNo(BigDecimal.valueOf(frame.line));
            item.setPresentation(utf8(t.moduleName + ".Module." + frame.methodName() + "()"));
            stack.add(item);
        }
        if (bottomFirst)
        {
            Collections.reverse(stack);
        }
        return stack;
    }

    private static BSLModuleIdInternal moduleId(DbgsTarget t)
    {
        BSLModuleIdInternal id = new BSLModuleIdInternal();
        id.setObjectID(t.objectId);
        id.setPropertyID(t.propertyId);
        return id;
    }

    private static DebugTargetId targetId(DbgsTarget t)
    {
        DebugTargetId id = new DebugTargetId();
        id.setId(t.id);
        id.setTargetType(t.type);
        id.setSeanceId(t.seanceId);
        id.setSeanceNo(BigDecimal.valueOf(t.seanceNo));
        id.setUserName(t.user);
        return id;
    }

    private DbgsTarget target(String id)
    {
        DbgsTarget t = targets.get(id.toLowerCase());
        if (t == null)
        {
            throw new IllegalArgumentException("Unknown debug target " + id);
        }
        return t;
    }

    private List<DbgsTarget> targetsOf(Ui ui)
    {
        synchronized (targets)
        {
            return targets.values().stream().filter(t -> t.alias.equals(ui.alias) && !t.isFinished()).toList();
        }
    }

    private static RDBGResultResponse result(boolean value)
    {
        RDBGResultResponse result = new RDBGResultResponse();
        result.setResult(value);
        return result;
    }

    private <T extends EObject> T read(HttpExchange exchange, Class<T> type) throws IOException
    {
        return serializer.deserialize(exchange.getRequestBody(), type);
    }

    private static byte[] utf8(String text)
    {
        return text.getBytes(StandardCharsets.UTF_8);
    }
}
