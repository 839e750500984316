package com._1c.g5.v8.dt.debug.core.runtime.client;

import com._1c.g5.v8.dt.debug.core.model.values.BslValuePath;
import com._1c.g5.v8.dt.debug.model.area.DebugAreaInfo;
import com._1c.g5.v8.dt.debug.model.base.data.AttachDebugUIResult;
import com._1c.g5.v8.dt.debug.model.base.data.DbgTargetState;
import com._1c.g5.v8.dt.debug.model.base.data.DbgTargetStateInfo;
import com._1c.g5.v8.dt.debug.model.base.data.DebugTargetId;
import com._1c.g5.v8.dt.debug.model.base.data.DebugTargetType;
import com._1c.g5.v8.dt.debug.model.base.data.StackItemViewInfoData;
import com._1c.g5.v8.dt.debug.model.calculations.CalculationResultBaseData;
import com._1c.g5.v8.dt.debug.model.dbgui.commands.DBGUIExtCmdInfoBase;
import com._1c.g5.v8.dt.debug.model.rdbg.request.response.RDBGModifyValueResponse;
import com._1c.g5.v8.dt.internal.debug.core.model.breakpoints.BslLineBreakpointInformation;
import com._1c.g5.v8.dt.internal.debug.core.model.breakpoints.BslModuleInformation;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Интерфейс клиента удаленной отладки
 */
public interface IRuntimeDebugClient
{
	/**
	 * Настроить необходимые параметры клиента для работы с API отладчика
	 * 
	 * @param debugServerAddress
	 *            адрес сервера отладки
	 * @param debuggerUuid
	 *            UUID этого клиента отладки
	 * @param infobaseAlias
	 *            имя информационной базы
	 * @throws RuntimeDebugClientException
	 *             в случае ошибки передачи адреса сервера отладки
	 */
	void configure(String debugServerAddress, UUID debuggerUuid,
			String infobaseAlias) throws RuntimeDebugClientException;

	/**
	 * Освобождение ресурсов клиента
	 * 
	 * @throws RuntimeDebugClientException
	 */
	void dispose() throws RuntimeDebugClientException;

	/**
	 * Подключение клиента отладки к серверу с необходимыми логином и паролем
	 * 
	 * @param login
	 * @param password
	 * @return результат подключения к отладочному интерфейсу
	 * @throws RuntimeDebugClientException
	 *             в случае прочих ошибок при подключении
	 */
	AttachDebugUIResult connect(String login, String password) throws RuntimeDebugClientException;

	/**
	 * Отключение клиента отладки от сервера
	 * 
	 * @return признак сброса подключенных к UI отладки объектов
	 * @throws RuntimeDebugClientException
	 *             в случае, если отключение от сервера неудачно
	 */
	boolean disconnect() throws RuntimeDebugClientException;

	/**
	 * Инициализация настроек отладчика
	 * 
	 * @throws RuntimeDebugClientException
	 */
	void initSettings(boolean loadSupports) throws RuntimeDebugClientException;

	/**
	 * Подключение указанных приложений к отладке
	 * 
	 * @param debugTargetsUuids
	 *            список номеров приложений
	 * @throws RuntimeDebugClientException
	 */
	void attachRuntimeDebugTargets(
			Collection<UUID> debugTargetsUuids) throws RuntimeDebugClientException;

	/**
	 * Отключение указанных приложений подключенных к отладке
	 * 
	 * @param debugTargetsUuids
	 *            список UUID приложений
	 * @throws RuntimeDebugClientException
	 */
	void detachRuntimeDebugTargets(
			Collection<UUID> debugTargetsUuids) throws RuntimeDebugClientException;

	/**
	 * Продолжить исполнение приложения
	 * 
	 * @param targetId
	 *            сведения для идентификации приложения, исполнение которого нужно запустить
	 * @return состояние блокировок исполнения приложения с указанным идентификационным номером
	 * @throws RuntimeDebugClientException
	 *             в случае любых ошибок подключения к отладочному серверу
	 */
	List<DbgTargetStateInfo> resume(DebugTargetId targetId) throws RuntimeDebugClientException;

	/**
	 * Получить состояние приложения, с которым работает данная модель отладки
	 * 
	 * @param targetId
	 * @return состояние приложения
	 * @throws RuntimeDebugClientException
	 */
	DbgTargetState getState(DebugTargetId targetId) throws RuntimeDebugClientException;

	/**
	 * Расставляет точки приостановки при следующем выполнении кода как ему предоставляется управление.
	 * 
	 * @throws RuntimeDebugClientException
	 */
	void suspend() throws RuntimeDebugClientException;

	/**
	 * Возвращает состояние приложения, после выполнения пошагового входа. Производится проверка поддержки операции
	 * пошагового входа отладочным сервером. Если операция поддержана, выполняет пошаговый вход в текущей строке
	 * исполняемого кода и возвращает текущее состояние выполнения приложения.
	 * 
	 * @param targetId
	 * @return задержки приложения
	 * 
	 *         После выполнения операции пошагового входа результат метода используется отладочным клиентом для
	 *         отображения окна отлаживаемого приложения на экране (когда состояние показывает, о том что исполнение
	 *         кода "застряло"). В сторону может приходить больше одного состояния задержки приложения - при работе с
	 *         более чем одним приложением.
	 * 
	 * @throws RuntimeDebugClientException
	 */
	List<DbgTargetStateInfo> stepInto(DebugTargetId targetId) throws RuntimeDebugClientException;

	/**
	 * Возвращает состояние приложения, после выполнения пошагового обхода. Производится проверка поддержки операции
	 * пошагового обхода отладочным сервером. Если операция поддержана, выполняет пошаговый обход текущей строки
	 * исполняемого кода и возвращает текущее состояние выполнения приложения.
	 * 
	 * @param targetId
	 * @return задержки приложения
	 * 
	 *         После выполнения операции пошагового обхода результат метода используется отладочным клиентом для
	 *         отображения окна отлаживаемого приложения на экране (когда состояние показывает, о том что исполнение
	 *         кода "застряло"). В сторону может приходить больше одного состояния задержки приложения - при работе с
	 *         более чем одним приложением.
	 * 
	 * @throws RuntimeDebugClientException
	 */
	List<DbgTargetStateInfo> stepOver(DebugTargetId targetId) throws RuntimeDebugClientException;

	/**
	 * Возвращает состояние приложения, после выполнения пошагового выхода. Производится проверка поддержки операции
	 * пошагового выхода отладочным сервером. Если операция поддержана, выполняет пошаговый выход текущей строки
	 * исполняемого кода и возвращает текущее состояние выполнения приложения.
	 * 
	 * @param targetId
	 * @return задержки приложения
	 * 
	 *         После выполнения операции пошагового выхода результат метода используется отладочным клиентом для
	 *         отображения окна отлаживаемого приложения на экране (когда состояние показывает, о том что исполнение
	 *         кода "застряло"). В сторону может приходить больше одного состояния задержки приложения - при работе с
	 *         более чем одним приложением.
	 * 
	 * @throws RuntimeDebugClientException
	 */
	List<DbgTargetStateInfo> stepReturn(DebugTargetId targetId) throws RuntimeDebugClientException;

	/**
	 * Завершение указанных приложений
	 * 
	 * @param appIds
	 * @throws RuntimeDebugClientException
	 */
	void terminateRuntimeDebugTargets(Collection<DebugTargetId> appIds) throws RuntimeDebugClientException;

	/**
	 * Установка точек останова
	 * 
	 * @param breakpoints
	 *            список точек останова для установки
	 * @throws RuntimeDebugClientException
	 */
	void setLineBreakpoints(
			Map<BslModuleInformation, List<BslLineBreakpointInformation>> breakpoints)
			throws RuntimeDebugClientException;

	/**
	 * Установка точек остановки на исключения времени исполнения кода
	 * 
	 * @param breakOnErrors
	 *            остановка во всех случаях, когда обрабатывается исключение времени исполнения кода
	 * @param applicationExceptionIds
	 *            перечень пользовательских идентификаторов исключений, при появлении которых необходимо
	 *            останавливаться
	 * @throws RuntimeDebugClientException
	 */
	void setExceptionBreakpoints(boolean breakOnErrors,
			Iterable<String> applicationExceptionIds) throws RuntimeDebugClientException;

	/**
	 * Метод периодический опроса клиентов отлаживаемого приложения. Выполняется с периодичностью и время соединения
	 * отладчика. Если отведенное время не вышло, сервер дожидается события в приложении.
	 * 
	 * @return Список задержек в работе отлаживаемых приложений, в том случае, если требуется информация по открытию
	 *         окна клиента, в том числе при смене состояния отлаживаемого приложения
	 * 
	 * @throws RuntimeDebugClientException
	 */
	List<? extends DBGUIExtCmdInfoBase> ping() throws RuntimeDebugClientException;

	/**
	 * Получение доступных для отладки приложений
	 * 
	 * @param debugAreaName
	 *            необязательная фильтрация по имени области отладки
	 * @throws RuntimeDebugClientException
	 *             в случае ошибки получения списка доступных для отладки приложений
	 * @return список доступных на тот момент приложений, доступных для подключения их к отладке
	 */
	List<DebugTargetId> getRuntimeDebugTargets(
			String debugAreaName) throws RuntimeDebugClientException;

	/**
	 * Получение отображения стека для задержавшегося приложения
	 * 
	 * @param targetId
	 *            идентификационное имя отлаживаемого приложения, состояние которого нужно получить
	 * @return отображение стека для задержавшегося приложения
	 * @throws RuntimeDebugClientException
	 */
	List<StackItemViewInfoData> getRuntimeTargetStackFrames(DebugTargetId targetId) throws RuntimeDebugClientException;

	/**
	 * Вычисление выражения в контексте отлаживаемого приложения
	 * 
	 * @param targetId
	 * @param waitTime
	 *            время ожидания результата вычислений
	 * @param request
	 * @return результат вычислений конкретного выражения
	 * @throws RuntimeDebugClientException
	 */
	CalculationResultBaseData evaluateExpression(DebugTargetId targetId, int waitTime,
			RuntimeEvaluationRequest request) throws RuntimeDebugClientException;

	/**
	 * Вычисление набора выражений в контексте отлаживаемого приложения
	 * 
	 * @param targetId
	 * @param waitTime
	 *            время ожидания результата вычислений
	 * @param requests
	 * @return результаты вычислений набора выражений
	 * @throws RuntimeDebugClientException
	 */
	Collection<CalculationResultBaseData> evaluateExpressions(DebugTargetId targetId, int waitTime,
			Collection<RuntimeEvaluationRequest> requests) throws RuntimeDebugClientException;

	/**
	 * Вычисление значений переменных в контексте отлаживаемого приложения
	 * 
	 * @param targetId
	 *            UUID приложения
	 * @param stackLevel
	 *            уровень стека обратно отсчитываемый от 1 (1 - верхний уровень)
	 * @param maxTextSize
	 *            максимальный размер текста представления значения
	 * @param multiLine
	 *            флаг многострочного представления значения
	 * @param waitTime
	 *            время ожидания результата вычислений
	 * @param expressionUuid
	 *            идентификатор родительского значения, может быть <code>null</code>
	 * @param evaluationUuid
	 *            идентификатор запроса вычислений
	 * @throws RuntimeDebugClientException
	 */
	CalculationResultBaseData evaluateVariables(DebugTargetId targetId, int stackLevel,
			int maxTextSize, boolean multiLine, int waitTime,
			UUID expressionUuid, UUID evaluationUuid)
			throws RuntimeDebugClientException;

	/**
	 * Изменение значения выражения в контексте отлаживаемого приложения
	 * 
	 * @param expressionPath
	 * @param newValue
	 * @param targetId
	 * @param stackLevel
	 *            уровень стека обратно отсчитываемый от 0 (0 - верхний уровень)
	 * @param maxTextSize
	 * @param multiLine
	 * @param waitTime
	 * @param expressionUuid
	 * @param evaluationUuid
	 * @return результат изменения значения
	 * @throws RuntimeDebugClientException
	 */
	RDBGModifyValueResponse modifyExpression(BslValuePath expressionPath, String newValue,
			DebugTargetId targetId, int stackLevel, int maxTextSize, boolean multiLine, int waitTime,
			UUID expressionUuid, UUID evaluationUuid)
			throws RuntimeDebugClientException;

	/**
	 * Изменение типизированного значения в переданном выражении в контексте отлаживаемого приложения
	 * 
	 * @param <T>
	 *            тип передаваемого нового значения
	 * @param expressionPath
	 * @param newValue
	 * @param targetId
	 * @param stackLevel
	 * @param maxTextSize
	 * @param multiLine
	 * @param waitTime
	 * @param expressionUuid
	 * @param evaluationUuid
	 * @return результат изменения значения
	 * @throws RuntimeDebugClientException
	 */
	<T> RDBGModifyValueResponse modifyExpressionTyped(BslValuePath expressionPath,
			T newValue, DebugTargetId targetId, int stackLevel, int maxTextSize, boolean multiLine, int waitTime,
			UUID expressionUuid, UUID evaluationUuid)
			throws RuntimeDebugClientException;

	/**
	 * Counterpart of getDebugAreas. It takes the full list of debug area descriptions in one call.
	 */
	void setDebugAreas(List<DebugAreaInfo> requestData) throws RuntimeDebugClientException;

	/**
	 * Получение списка сконфигурированных областей отладки
	 * 
	 * @return список областей
	 * @throws RuntimeDebugClientException
	 */
	List<DebugAreaInfo> getDebugAreas() throws RuntimeDebugClientException;

	/**
	 * Both lists are passed together: the debug area names and the kinds of debug target to
	 * connect automatically.
	 */
	void setAutoconnectDebugTargets(List<String> debugAreaNames, List<DebugTargetType> debugTargetTypes)
			throws RuntimeDebugClientException;

	/**
	 * Unlike the other per-target calls, this one takes a bare UUID rather than a DebugTargetId.
	 */
	void toggleProfiling(UUID targetId) throws RuntimeDebugClientException;

	/**
	 * Сообщение от отладочного сервера о переходе информационной базы в состояние обновления.
	 * 
	 * @return флаг остановки выполнения работы отладочного клиента
	 * @throws RuntimeDebugClientException
	 */
	boolean notifyInfobaseUpdateStart() throws RuntimeDebugClientException;

	/**
	 * Сообщение от отладочного сервера о выходе информационной базы из состояния обновления.
	 * 
	 * @return флаг остановки выполнения работы отладочного клиента
	 * @throws RuntimeDebugClientException
	 */
	boolean notifyInfobaseUpdateFinish() throws RuntimeDebugClientException;

	/**
	 * Takes a collection of target ids, like terminateRuntimeDebugTargets, even though the name is
	 * singular.
	 */
	void restartRuntimeDebugTarget(Collection<DebugTargetId> appIds) throws RuntimeDebugClientException;
}
