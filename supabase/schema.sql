-- Database of the app: its tables, and one function per RPC and per Edge Function that the app
-- calls (an Edge Function "a-b" is the function a_b; the JSON body's keys are its named arguments).
-- Functions that return rows return json, arrays through json_agg.

-- ============ Tables ============

-- One row per registered device (the app's users).
create table perfiles (
    id             text primary key,
    rol            text not null check (rol in ('STUDENT', 'TEACHER')),
    nombre_visible text not null,
    created_at     timestamptz not null default now()
);

-- Teacher codes: each can be used once.
create table codigos_profesor (
    id           bigserial primary key,
    created_at   timestamptz not null default now(),
    codigo_plano text not null unique,
    usado_por    text,
    usado_at     timestamptz
);

create table clases (
    id           bigserial primary key,
    nombre_clase text not null,
    codigo_union text not null unique,
    creador_id   text not null references perfiles (id) on delete cascade,
    created_at   timestamptz not null default now()
);

create table miembros_clase (
    clase_id       bigint not null references clases (id) on delete cascade,
    dispositivo_id text not null references perfiles (id) on delete cascade,
    created_at     timestamptz not null default now(),
    primary key (clase_id, dispositivo_id)
);

-- Pending requests to join a class.
create table solicitudes_union (
    id             bigserial primary key,
    clase_id       bigint not null references clases (id) on delete cascade,
    dispositivo_id text not null references perfiles (id) on delete cascade,
    created_at     timestamptz not null default now(),
    unique (clase_id, dispositivo_id)
);

create table epocas (
    id       bigserial primary key,
    clase_id bigint not null references clases (id) on delete cascade,
    nombre   text not null,
    unique (clase_id, nombre)
);

-- fecha is the sortable date derived from fecha_display (an exact date or a century).
create table eventos (
    id            bigserial primary key,
    clase_id      bigint not null references clases (id) on delete cascade,
    titulo        text not null,
    fecha_display text not null,
    fecha         date not null,
    descripcion   text not null,
    categoria     text not null,
    epoca         text,
    color_hex     text not null,
    created_at    timestamptz not null default now(),
    last_modified timestamptz not null default now()
);

-- An event's media: files in the bucket clase-contenidos (valor is the path) or web links.
create table multimedia_evento (
    id        bigserial primary key,
    evento_id bigint not null references eventos (id) on delete cascade,
    tipo      text not null check (tipo in ('IMAGEN_STORAGE', 'VIDEO_STORAGE', 'ENLACE_WEB')),
    valor     text not null,
    titulo    text,
    orden     int not null default 0
);

-- A device's own notes on an event.
create table notas (
    id             bigserial primary key,
    evento_id      bigint not null references eventos (id) on delete cascade,
    dispositivo_id text not null references perfiles (id) on delete cascade,
    contenido      text not null,
    timestamp_nota timestamptz not null default now()
);

create table jugadas (
    id                bigserial primary key,
    dispositivo_id    text not null references perfiles (id) on delete cascade,
    clase_id          bigint not null references clases (id) on delete cascade,
    tipo_juego        text not null check (tipo_juego in ('ORDER_EVENT', 'BEFORE_AFTER', 'GUESS_IMAGE')),
    categoria         text not null,
    epoca             text,
    puntuacion        double precision not null,
    preguntas_totales int not null,
    duracion_segundos int,
    played_at         timestamptz not null default now()
);

-- ============ Start ============

create function inicializar_app() returns void language sql as $$ select $$;

-- The device's profile, or null for a device that is not registered.
create function sync_role(device_id text) returns json language sql stable as $$
    select json_build_object('id', p.id, 'rol', p.rol, 'nombre_visible', p.nombre_visible)
    from perfiles p where p.id = sync_role.device_id
$$;

-- ============ Shared by the screens (the view model's own calls) ============

-- The sortable date of a fecha_display: 'd/m/yyyy', or a century 'Siglo XV' / 'Siglo 15' (its first
-- year), with 'a.C.' for one before Christ (its earliest year).
create function fecha_desde_display(texto text) returns date language plpgsql immutable as $$
declare
    m        text[];
    n        int := 0;
    romano   text;
    valores  int[]  := array[1000, 900, 500, 400, 100, 90, 50, 40, 10, 9, 5, 4, 1];
    simbolos text[] := array['M', 'CM', 'D', 'CD', 'C', 'XC', 'L', 'XL', 'X', 'IX', 'V', 'IV', 'I'];
    i        int := 1;
begin
    m := regexp_match(texto, '^\s*(\d{1,2})/(\d{1,2})/(\d{1,4})\s*$');
    if m is not null then
        return make_date(m[3]::int, m[2]::int, m[1]::int);
    end if;
    m := regexp_match(upper(texto), '^\s*SIGLO\s+([IVXLCDM]+|\d+)\s*(A\.?\s*C\.?)?\s*$');
    if m is null then
        raise exception 'Fecha no válida: %', texto;
    end if;
    if m[1] ~ '^\d+$' then
        n := m[1]::int;
    else
        romano := m[1];
        while romano <> '' loop
            if i > 13 then
                raise exception 'Siglo no válido: %', texto;
            elsif left(romano, length(simbolos[i])) = simbolos[i] then
                n := n + valores[i];
                romano := substr(romano, length(simbolos[i]) + 1);
            else
                i := i + 1;
            end if;
        end loop;
    end if;
    if n < 1 then
        raise exception 'Siglo no válido: %', texto;
    end if;
    if m[2] is not null then
        return make_date(-(n * 100), 1, 1);
    end if;
    return make_date((n - 1) * 100 + 1, 1, 1);
end
$$;

create function obtener_perfil(p_dispositivo_id text) returns json language plpgsql stable as $$
declare
    r json;
begin
    select json_build_object('id', id, 'rol', rol, 'nombre_visible', nombre_visible) into r
    from perfiles where id = p_dispositivo_id;
    if r is null then
        raise exception 'Dispositivo no registrado';
    end if;
    return r;
end
$$;

-- The classes a teacher created (PROFESOR), a student belongs to (MIEMBRO) or asked to join (PENDIENTE).
create function obtener_clases_dispositivo(p_dispositivo_id text) returns json language sql stable as $$
    select coalesce(json_agg(json_build_object(
               'id', c.id, 'nombre_clase', c.nombre_clase, 'codigo_union', c.codigo_union,
               'nombre_profesor', p.nombre_visible, 'tipo_relacion', r.tipo) order by c.created_at, c.id), '[]')
    from (
        select id as clase_id, 'PROFESOR' as tipo from clases where creador_id = p_dispositivo_id
        union all
        select clase_id, 'MIEMBRO' from miembros_clase where dispositivo_id = p_dispositivo_id
        union all
        select clase_id, 'PENDIENTE' from solicitudes_union where dispositivo_id = p_dispositivo_id
    ) r
    join clases c on c.id = r.clase_id
    join perfiles p on p.id = c.creador_id
$$;

create function obtener_eventos_clase(p_clase_id bigint) returns json language sql stable as $$
    select coalesce(json_agg(e order by e.fecha, e.id), '[]') from eventos e where e.clase_id = p_clase_id
$$;

create function obtener_epocas_clase(p_clase_id bigint) returns json language sql stable as $$
    select coalesce(json_agg(json_build_object('nombre', nombre) order by id), '[]') from epocas where clase_id = p_clase_id
$$;

create function crear_epoca(p_clase_id bigint, p_nombre text) returns void language sql as $$
    insert into epocas (clase_id, nombre) values (p_clase_id, p_nombre) on conflict do nothing
$$;

create function eliminar_epoca(p_clase_id bigint, p_nombre text) returns void language sql as $$
    delete from epocas where clase_id = p_clase_id and nombre = p_nombre
$$;

-- A class's students and its pending requests (a list with nobody is null).
create function obtener_miembros_clase(p_clase_id bigint) returns json language sql stable as $$
    select json_build_object(
        'students', (select json_agg(json_build_object('dispositivo_id', p.id, 'nombre_visible', p.nombre_visible)
                                     order by p.nombre_visible)
                     from miembros_clase m join perfiles p on p.id = m.dispositivo_id where m.clase_id = p_clase_id),
        'pending_requests', (select json_agg(json_build_object('dispositivo_id', p.id, 'nombre_visible', p.nombre_visible,
                                                               'solicitud_id', s.id) order by s.created_at, s.id)
                             from solicitudes_union s join perfiles p on p.id = s.dispositivo_id where s.clase_id = p_clase_id))
$$;

create function crear_evento(p_clase_id bigint, p_titulo text, p_fecha_display text, p_descripcion text,
                             p_categoria text, p_epoca text, p_color_hex text) returns json language sql as $$
    insert into eventos (clase_id, titulo, fecha_display, fecha, descripcion, categoria, epoca, color_hex)
    values (p_clase_id, p_titulo, p_fecha_display, fecha_desde_display(p_fecha_display), p_descripcion,
            p_categoria, p_epoca, p_color_hex)
    returning to_json(eventos.*)
$$;

create function actualizar_evento(p_evento_id bigint, p_titulo text, p_fecha_display text, p_descripcion text,
                                  p_categoria text, p_epoca text, p_color_hex text) returns json language plpgsql as $$
declare
    r json;
begin
    update eventos set titulo = p_titulo, fecha_display = p_fecha_display, fecha = fecha_desde_display(p_fecha_display),
                       descripcion = p_descripcion, categoria = p_categoria, epoca = p_epoca, color_hex = p_color_hex,
                       last_modified = now()
    where id = p_evento_id returning to_json(eventos.*) into r;
    if r is null then
        raise exception 'El evento no existe';
    end if;
    return r;
end
$$;

create function obtener_multimedia_evento(p_evento_id bigint) returns json language sql stable as $$
    select coalesce(json_agg(json_build_object('id', id, 'tipo', tipo, 'valor', valor, 'titulo', titulo, 'orden', orden)
                             order by orden, id), '[]')
    from multimedia_evento where evento_id = p_evento_id
$$;

create function agregar_multimedia(p_evento_id bigint, p_tipo text, p_valor text, p_titulo text, p_orden int)
    returns json language sql as $$
    insert into multimedia_evento (evento_id, tipo, valor, titulo, orden) values (p_evento_id, p_tipo, p_valor, p_titulo, p_orden)
    returning json_build_object('id', id)
$$;

-- Answers the removed item's tipo and valor, so that the caller can remove its file.
create function eliminar_multimedia(p_multimedia_id bigint) returns json language sql as $$
    delete from multimedia_evento where id = p_multimedia_id returning json_build_object('tipo', tipo, 'valor', valor)
$$;

-- ============ Registration ============

-- Registers the device as a student; answers its profile.
create function registrar_estudiante(device_id text, nombre_visible text) returns json language sql as $$
    insert into perfiles (id, rol, nombre_visible) values (device_id, 'STUDENT', nombre_visible);
    select sync_role(device_id);
$$;

-- Uses up an unused teacher code for the calling device (Edge Function: the x-device-id header).
create function validar_codigo_profesor(p_codigo_profesor text, device_id text) returns void language plpgsql as $$
begin
    update codigos_profesor set usado_por = validar_codigo_profesor.device_id, usado_at = now()
    where codigo_plano = p_codigo_profesor and usado_por is null;
    if not found then
        raise exception 'El código de profesor no es válido o ya se ha usado';
    end if;
end
$$;

-- Registers the device as a teacher; it must have used a teacher code first. Answers its profile.
create function registrar_profesor(device_id text, nombre_visible text) returns json language plpgsql as $$
begin
    if not exists (select 1 from codigos_profesor c where c.usado_por = registrar_profesor.device_id) then
        raise exception 'Este dispositivo no ha validado un código de profesor';
    end if;
    insert into perfiles (id, rol, nombre_visible) values (registrar_profesor.device_id, 'TEACHER', registrar_profesor.nombre_visible);
    return sync_role(registrar_profesor.device_id);
end
$$;

-- Unused codes, so that a first teacher can register.
insert into codigos_profesor (codigo_plano) values ('PROFE-2024-A'), ('PROFE-2024-B'), ('PROFE-2024-C');


-- ============ Classes ============

-- A teacher's new class, with a join code no other class has (a ClaseDto).
create function crear_clase(p_dispositivo_id text, p_nombre_clase text) returns json language plpgsql as $$
declare
    codigo text;
    r      json;
begin
    loop
        codigo := upper(substr(md5(random()::text), 1, 6));
        exit when not exists (select 1 from clases where codigo_union = codigo);
    end loop;
    insert into clases (nombre_clase, codigo_union, creador_id) values (p_nombre_clase, codigo, p_dispositivo_id)
    returning json_build_object('id', id, 'nombre_clase', nombre_clase, 'codigo_union', codigo_union, 'creador_id', creador_id)
    into r;
    -- The default epochs (ClassItem.availableEpochs) become the class's own, to keep or delete.
    insert into epocas (clase_id, nombre)
    select (r->>'id')::bigint, unnest(array['Antigüedad', 'Edad Media', 'Edad Moderna', 'Edad Contemporánea', 'Siglo XIX', 'Siglo XX']);
    return r;
end
$$;

-- A student's request to join the class with that join code; the teacher accepts or rejects it.
create function solicitar_union_clase(p_dispositivo_id text, p_codigo_union text) returns void language plpgsql as $$
declare
    v_clase_id bigint;
begin
    select id into v_clase_id from clases where codigo_union = p_codigo_union;
    if v_clase_id is null then
        raise exception 'Código no válido';
    end if;
    if exists (select 1 from miembros_clase where clase_id = v_clase_id and dispositivo_id = p_dispositivo_id) then
        raise exception 'Ya eres miembro de esta clase';
    end if;
    insert into solicitudes_union (clase_id, dispositivo_id) values (v_clase_id, p_dispositivo_id) on conflict do nothing;
end
$$;

-- Edge Function delete-class: the class with its events, members and requests (they cascade).
create function delete_class(p_clase_id bigint) returns void language sql as $$
    delete from clases where id = p_clase_id
$$;

-- ============ Members ============

-- The request's student becomes a member of its class.
create function aceptar_solicitud(solicitud_id bigint) returns void language sql as $$
    with s as (delete from solicitudes_union where id = solicitud_id returning clase_id, dispositivo_id)
    insert into miembros_clase (clase_id, dispositivo_id) select clase_id, dispositivo_id from s on conflict do nothing
$$;

create function rechazar_solicitud(solicitud_id bigint) returns void language sql as $$
    delete from solicitudes_union where id = solicitud_id
$$;

create function eliminar_miembro_clase(p_clase_id bigint, p_dispositivo_id_alumno text) returns void language sql as $$
    delete from miembros_clase where clase_id = p_clase_id and dispositivo_id = p_dispositivo_id_alumno
$$;

-- ============ Timeline ============

-- A device's own notes on an event, oldest first.
create function obtener_notas_evento(p_dispositivo_id text, p_evento_id bigint) returns json language sql stable as $$
    select coalesce(json_agg(json_build_object('id', id, 'contenido', contenido, 'timestamp_nota', timestamp_nota)
                             order by timestamp_nota, id), '[]')
    from notas where dispositivo_id = p_dispositivo_id and evento_id = p_evento_id
$$;

create function crear_nota(p_dispositivo_id text, p_evento_id bigint, p_contenido text) returns void language sql as $$
    insert into notas (evento_id, dispositivo_id, contenido) values (p_evento_id, p_dispositivo_id, p_contenido)
$$;

-- Only the device that wrote a note may change or remove it.
create function actualizar_nota(p_nota_id bigint, p_dispositivo_id text, p_contenido text) returns void language plpgsql as $$
begin
    update notas set contenido = p_contenido where id = p_nota_id and dispositivo_id = p_dispositivo_id;
    if not found then
        raise exception 'La nota no existe';
    end if;
end
$$;

create function eliminar_nota(p_nota_id bigint, p_dispositivo_id text) returns void language plpgsql as $$
begin
    delete from notas where id = p_nota_id and dispositivo_id = p_dispositivo_id;
    if not found then
        raise exception 'La nota no existe';
    end if;
end
$$;

-- Deletes the event with its media and notes; answers the removed media, so that the caller can
-- remove their files.
create function eliminar_evento_con_multimedia(p_evento_id bigint) returns json language plpgsql as $$
declare
    r json;
begin
    select coalesce(json_agg(json_build_object('tipo', tipo, 'valor', valor) order by orden, id), '[]') into r
    from multimedia_evento where evento_id = p_evento_id;
    delete from eventos where id = p_evento_id;
    if not found then
        raise exception 'El evento no existe';
    end if;
    return json_build_object('multimedia_eliminada', r);
end
$$;


-- ============ Games ============

create function registrar_jugada(p_dispositivo_id text, p_clase_id bigint, p_tipo_juego text, p_categoria text,
                                 p_epoca text, p_puntuacion double precision, p_preguntas_totales int,
                                 p_duracion_segundos int) returns json language sql as $$
    insert into jugadas (dispositivo_id, clase_id, tipo_juego, categoria, epoca, puntuacion, preguntas_totales, duracion_segundos)
    values (p_dispositivo_id, p_clase_id, p_tipo_juego, p_categoria, p_epoca, p_puntuacion, p_preguntas_totales, p_duracion_segundos)
    returning json_build_object('id', id)
$$;

-- Everyone who played in the class, most points first.
create function obtener_ranking_clase(p_clase_id bigint) returns json language sql stable as $$
    select coalesce(json_agg(json_build_object('nombre_visible', p.nombre_visible, 'dispositivo_id', p.id,
               'puntos_totales', r.puntos, 'partidas_jugadas', r.partidas, 'promedio', r.promedio)
               order by r.puntos desc, r.partidas, p.nombre_visible), '[]')
    from (select dispositivo_id, sum(puntuacion) as puntos, count(*) as partidas, avg(puntuacion) as promedio
          from jugadas where clase_id = p_clase_id group by dispositivo_id) r
    join perfiles p on p.id = r.dispositivo_id
$$;

-- A device's totals in the class and per game type (a null device: the whole class's).
create function obtener_estadisticas_juegos(p_clase_id bigint, p_dispositivo_id text) returns json language sql stable as $$
    with j as (select * from jugadas
               where clase_id = p_clase_id and (p_dispositivo_id is null or dispositivo_id = p_dispositivo_id))
    select json_build_object('total_partidas', count(*), 'puntuacion_total', coalesce(sum(puntuacion), 0),
               'promedio', coalesce(avg(puntuacion), 0),
               'por_tipo', (select coalesce(json_object_agg(tipo_juego, json_build_object('partidas', n,
                                'puntuacion_total', total, 'promedio', media)), '{}')
                            from (select tipo_juego, count(*) as n, sum(puntuacion) as total, avg(puntuacion) as media
                                  from j group by tipo_juego) t))
    from j
$$;

-- A device's plays in the class (a null device: the whole class's), newest first.
create function obtener_historial_jugadas(p_clase_id bigint, p_dispositivo_id text, p_limit int) returns json language sql stable as $$
    select coalesce(json_agg(json_build_object('id', j.id, 'tipo_juego', j.tipo_juego, 'categoria', j.categoria,
               'epoca', j.epoca, 'puntuacion', j.puntuacion, 'preguntas_totales', j.preguntas_totales,
               'duracion_segundos', j.duracion_segundos, 'played_at', j.played_at, 'nombre_estudiante', p.nombre_visible)
               order by j.played_at desc, j.id desc), '[]')
    from (select * from jugadas
          where clase_id = p_clase_id and (p_dispositivo_id is null or dispositivo_id = p_dispositivo_id)
          order by played_at desc, id desc limit p_limit) j
    join perfiles p on p.id = j.dispositivo_id
$$;


-- ============ Settings ============

create function actualizar_nombre(p_dispositivo_id text, p_nombre text) returns void language sql as $$
    update perfiles set nombre_visible = p_nombre where id = p_dispositivo_id
$$;

-- Uses up a teacher code and makes the calling student a teacher; answers its profile.
create function ascender_profesor(p_codigo_profesor text, device_id text) returns json language sql as $$
    select validar_codigo_profesor(p_codigo_profesor, device_id);
    update perfiles set rol = 'TEACHER' where id = device_id;
    select sync_role(device_id);
$$;

-- The teacher codes, available and used (newest first); usado_por is the user's name where it is known.
create function listar_codigos_profesor() returns json language sql stable as $$
    with codigos as (
        select c.id, c.created_at, c.codigo_plano, coalesce(p.nombre_visible, c.usado_por) as usado_por, c.usado_at
        from codigos_profesor c left join perfiles p on p.id = c.usado_por
    )
    select json_build_object(
        'disponibles', coalesce(json_agg(codigos order by id desc) filter (where usado_por is null), '[]'),
        'usados', coalesce(json_agg(codigos order by usado_at desc) filter (where usado_por is not null), '[]'),
        'total_disponibles', count(*) filter (where usado_por is null),
        'total_usados', count(*) filter (where usado_por is not null))
    from codigos
$$;
